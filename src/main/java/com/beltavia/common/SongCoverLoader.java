/*
 * Downloads a cover image to the FileManager's cover path and turns cover download on only when
 * the file arrives and decodes to a bitmap exactly IMAGE_VIDEO_SIZE pixels on each side.
 */
package com.beltavia.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltavia.karaoke.recording.other.FileManager;

public class SongCoverLoader {
	
	public static void downloadSongCover(String coverImageUrl) {
		// The flag is cleared first, so it stays off while downloading and on every failure branch
		// below.
		FileManager.Companion.getInstance().enableCoverDownload(false);
		String coverDownloadImagePath = FileManager.Companion.getInstance().getCoverDownloadImagePath();
		
		boolean result = FileUtils.downloadFileToPath(coverImageUrl, coverDownloadImagePath);
		
		if(result) {
			BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp = BitmapFactory.decodeFile(coverDownloadImagePath, options);
            
            if(bmp != null) {
            	// Any other size, even a square of a different size, leaves it off.
            	if(bmp.getWidth() == PlayerModel.IMAGE_VIDEO_SIZE && bmp.getHeight() == PlayerModel.IMAGE_VIDEO_SIZE) {
            		FileManager.Companion.getInstance().enableCoverDownload(true);
            	}else {
            		FileManager.Companion.getInstance().enableCoverDownload(false);
            	}
            }else {
            	FileManager.Companion.getInstance().enableCoverDownload(false);
            }
		}else {
			FileManager.Companion.getInstance().enableCoverDownload(false);
		}
	}
}
