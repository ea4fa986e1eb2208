/*
 * Lazily creates one process-wide Volley RequestQueue on the first getInstance call, built from
 * the application context, and hands it out through getQueue; later context arguments are ignored.
 */
package com.beltavia.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class SingleRequestQueue {
	
	private static SingleRequestQueue instance;
	protected RequestQueue queue;

	private SingleRequestQueue() {

	}

	public static SingleRequestQueue getInstance(Context context) {
		if (instance == null) {
			instance = new SingleRequestQueue();
			instance.queue = Volley.
					newRequestQueue(context.getApplicationContext());
		}

		return instance;
	}

	public RequestQueue getQueue() {
		return queue;
	}
}
