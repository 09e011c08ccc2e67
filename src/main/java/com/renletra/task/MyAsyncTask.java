package com.renletra.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final Executor EXECUTOR = THREAD_POOL_EXECUTOR;
}
