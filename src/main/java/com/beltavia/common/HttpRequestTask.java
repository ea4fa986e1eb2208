/*
 * Base for commands that send Volley requests through a queue from SingleRequestQueue and let
 * callers cancel them. Each execute overload ignores its arguments and goes through the private
 * execute. That method first cancels a running request and then calls sendRequest. Subclasses
 * override sendRequest to build and queue their request, calling super first so that
 * requestRunning is set.
 */
package com.beltavia.common;

import android.content.Context;

import com.android.volley.RequestQueue;

public class HttpRequestTask extends Command implements ControllableRequest {

    protected RequestQueue     queue;
    protected boolean requestRunning = false;
    /**
     * Header names that ISingJsonObjectRequest uses as map keys when it builds request headers.
     */
    public  static String AUTHORIZATION_KEY      = "Authorization";
    public  static String ACCEPT_LANGUAGE_KEY    = "Accept-Language";
    public  static String USER_AGENT_KEY         = "User-Agent";


    public HttpRequestTask(Context context){
        super(context);
        queue = SingleRequestQueue.getInstance(context).getQueue();
    }

    @Override
    public void execute(String... params) {
        this.execute();
    }

    @Override
    public void cancelRequest() {
        // Only this task's requests (tagged with the task) are cancelled.
        RequestQueue.RequestFilter filterTasks = request -> request.getTag() == this;

        if(queue != null){
            // Requests from other tasks added to the same queue carry other tags and are left
            // alone.
            queue.cancelAll(filterTasks);
        }

        requestRunning = false;
    }

    @Override
    public Boolean isRequestRunning() {
        return requestRunning;
    }

    protected void sendRequest(){
        requestRunning = true;
    }

    public void execute(String params1, String params2) {
        this.execute();
    }

    private void execute(){
        if(isRequestRunning())
            this.cancelRequest();

        sendRequest();
    }

    @Override
    public void cancelRequest(String tag) {

        // Matches requests whose tag equals the given string; requests tagged with a task object
        // are cancelled by the no-argument version instead.
        if(queue != null){
            queue.cancelAll(tag);
        }

        requestRunning = false;
    }
}
