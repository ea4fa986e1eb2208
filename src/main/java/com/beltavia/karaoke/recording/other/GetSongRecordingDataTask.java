/*
 * Fetches a song's recording data from the songs API with a Volley GET request. execute builds and
 * stores the request URL, and sendRequest later reads it. A successful JSON response is handed,
 * together with the listener, to the shared SongsResponseThread and run. A failure goes straight
 * to the listener's requestFailure.
 */
package com.beltavia.karaoke.recording.other;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.HttpRequestTask;
import com.beltavia.common.ISingJsonObjectRequest;

import org.json.JSONObject;

public class GetSongRecordingDataTask extends HttpRequestTask
{
	private static final String TAG = "GetSongRecordingTask";

	private SongsDataRequestListener listener;
	private SongsResponseThread responseThread;
	private String url;

	public GetSongRecordingDataTask(Context ctx, SongsDataRequestListener musicReqListener, SongsResponseThread songsResponseThread)
	{
		super(ctx);

		listener = musicReqListener;
		responseThread = songsResponseThread;
	}

	@Override
	public void execute(String songNumber, String song)
	{
		Uri.Builder builder = new Uri.Builder().encodedPath(EndpointBuilder.getSongsApiUrl()).appendEncodedPath(songNumber)
			.appendEncodedPath(song).appendQueryParameter("client_id", "YOUR_CLIENT_ID")
			.appendQueryParameter("format", "mp3");

		url = builder.build().toString();

		// The URL must be stored before this call, since the request built in sendRequest uses the
		// field.
		super.execute();
	}

	@Override
	protected void sendRequest()
	{
		super.sendRequest();

		// Sent as GET with no body, using the URL from execute; queue and mContext come from
		// HttpRequestTask.
		ISingJsonObjectRequest jsObjRequest = new ISingJsonObjectRequest(mContext, com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response)
			{
				// The listener is set on the response thread before the response, so the handler
				// can report back to the same listener that receives failures.
				responseThread.setListener(listener);
				responseThread.setResponse(response);

				Thread thread = new Thread(responseThread);
				thread.run();
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				listener.requestFailure();

			}
		});

		// Tagging with this task lets Volley cancel every request that belongs to it by tag.
		jsObjRequest.setTag(this);
		queue.add(jsObjRequest);
	}

}
