/*
 * Static helpers for 16-bit PCM audio: scaling and mixing samples with fixed-point gain and
 * clamping, converting between byte lengths, frame counts and milliseconds, and writing a 44-byte
 * WAV header. writeWavHeader leaves both size fields as zero; once all audio bytes have been
 * appended, updateWavHeader fills them from the file length, so it must run last.
 */
package com.beltavia.karaoke.recording.other;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SoundUtil
{
    /**
     * Two bytes per value, since samples are 16-bit.
     */
    static final short BYTES_PER_VALUE = 0x2;

    /**
     * Example: gain 0.5 gives amplifier 2048, so sample 1000 becomes 1000 * 2048 >> 12 = 500; gain
     * 2.0 turns 20000 into 40000, which is clamped to 32767. Gain steps finer than 1/4096 are
     * truncated away, and a negative gain inverts the sample.
     */
    public static final short applySampleGain(short sample, float gain)
    {
        // gain as 20.12 fixed point
        final int amplifier = (int) (gain * 4096.0f);
        // The int product stays in range only while the gain's magnitude is below 16, since 32768
        // * 16 * 4096 reaches 2^31.
        int scaledSample = (sample * amplifier) >> 12;

        short result;

        // Clamping is symmetric at plus or minus 32767, so -32768 can never be a result.
        if (scaledSample > 32767) {
            result = 32767;
        } else if (scaledSample < -32767) {
            result = -32767;
        } else {
            result = (short) scaledSample;
        }

        return result;
    }

    public static final short applyVolumeAsSample(short sample, float volume)
    {
        short result;
        // A volume of exactly 1.0 returns the sample untouched; any other value scales and clamps
        // as in applySampleGain.
        if (volume != 1.0f) {
            final int amplifier = (int) (volume * 4096.0f);
            int scaledSample = (sample * amplifier) >> 12;

            if (scaledSample > 32767) {
                result = 32767;
            } else if (scaledSample < -32767) {
                result = -32767;
            } else {
                result = (short) scaledSample;
            }
        } else {
            result = sample;
        }

        return result;
    }

    /**
     * Counts frames, meaning one value per channel. Example: 176400 bytes in stereo is 176400 / (2
     * * 2) = 44100; integer division drops a partial frame.
     */
    public static final int bytesToSamples(int bytes, int numChannels)
    {
        return bytes / ((short) numChannels * BYTES_PER_VALUE);
    }

    public static final int bytesToSamples(int bytes)
    {
        return bytesToSamples(bytes, 2);
    }

    /**
     * Gives milliseconds. Example with the defaults: 176400 bytes / 44100 = 4, / 0.001 = 4000, / 2
     * channels = 2000, / 2 bytes = 1000 ms. dataLength passes through float first, so very large
     * lengths lose precision.
     */
    public static final long dataLengthToDuration(long dataLength, int sampleRate, int numChannels)
    {
        return (int) ((float) dataLength / sampleRate / 0.001 / numChannels / BYTES_PER_VALUE);
    }

    public static final long dataLengthToDuration(long dataLength)
    {
        return dataLengthToDuration(dataLength, 44100, 2);
    }

    /**
     * Inverse of dataLengthToDuration: 1000 ms * 44100 * 0.001 * 2 * 2 = 176400 bytes. The result
     * is truncated, not rounded to a whole frame; 3 ms gives 529.2, which becomes 529.
     */
    public static final long durationToDataLength(long duration, int sampleRate, int numChannels)
    {
        return (int) (duration * sampleRate * 0.001 * (short) numChannels * BYTES_PER_VALUE);
    }

    public static final long durationToDataLength(long duration)
    {
        return durationToDataLength(duration, 44100, 2);
    }

    /**
     * Weights each sample, adds them in float, scales by 4096, casts to int and only then shifts
     * back. Example: 10000 * 0.5 + 20000 * 0.5 = 15000, times 4096 is 61440000, shifted right by
     * 12 is 15000. The sum is clamped like the other helpers.
     */
    public static final short sampleMix(short sample1, short sample2, float gain1, float gain2)
    {
        final int mixed = (int) ((sample1 * gain1 + sample2 * gain2) * 4096.0f) >> 12;

        short result;

        if (mixed > 32767) {
            result = 32767;
        } else if (mixed < -32767) {
            result = -32767;
        } else {
            result = (short) mixed;
        }

        return result;
    }

    /**
     * Writes the RIFF size (file length minus 8) at offset 4 and the data size (file length minus
     * 44) at offset 40, both little-endian. Example: a 176444-byte file gets 176436 and 176400.
     * This assumes the 44-byte header that writeWavHeader produces.
     */
    public static void updateWavHeader(File file) throws IOException
    {
        // Both sizes share one buffer: bytes 0 to 3 go to offset 4 and bytes 4 to 7 go to offset
        // 40.
        byte[] sizes = ByteBuffer.allocate(8)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt((int) (file.length() - 8))
                .putInt((int) (file.length() - 44))
                .array();

        RandomAccessFile accessWave = null;

        try {
            accessWave = new RandomAccessFile(file, "rw");
            accessWave.seek(4);
            accessWave.write(sizes, 0, 4);

            accessWave.seek(40);
            accessWave.write(sizes, 4, 4);
        } catch (IOException ex) {
            throw ex;
        } finally {
            // close runs whether or not the writes succeeded; a failure while closing is ignored,
            // so it cannot replace an exception from the writes.
            if (accessWave != null) {
                try {
                    accessWave.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Writes a 44-byte PCM header (AudioFormat 1). Example: stereo at 44100 Hz and 16 bits gives
     * ByteRate 44100 * 2 * 2 = 176400 and BlockAlign 4. bitDepth / 8 is integer division.
     */
    public static void writeWavHeader(FileOutputStream out, short channels, int sampleRate, short bitDepth)
            throws IOException
    {
        // Packs the five numeric fields little-endian into 14 bytes, which are then copied into
        // their header slots below.
        ByteBuffer header = ByteBuffer.allocate(14)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort(channels)
                .putInt(sampleRate)
                .putInt(sampleRate * channels * (bitDepth / 8))
                .putShort((short) (channels * (bitDepth / 8)))
                .putShort(bitDepth);

        out.write(new byte[]{
                'R', 'I', 'F', 'F', // ChunkID
                0, 0, 0, 0, // ChunkSize (must be updated later)
                'W', 'A', 'V', 'E', // Format
                'f', 'm', 't', ' ', // Subchunk1ID
                16, 0, 0, 0, // Subchunk1Size
                1, 0, // AudioFormat
                header.array()[0], header.array()[1], // NumChannels
                header.array()[2], header.array()[3], header.array()[4], header.array()[5], // SampleRate
                header.array()[6], header.array()[7], header.array()[8], header.array()[9], // ByteRate
                header.array()[10], header.array()[11], // BlockAlign
                header.array()[12], header.array()[13], // BitsPerSample
                'd', 'a', 't', 'a', // Subchunk2ID
                0, 0, 0, 0, // Subchunk2Size (must be updated later)
        });
    }
}
