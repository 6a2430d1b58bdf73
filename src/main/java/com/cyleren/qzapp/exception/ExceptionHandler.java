/*
 * Catches uncaught exceptions, formats the throwable and each stack frame into one string,
 * launches ExceptionActivity with that text, then ends the process.
 */
package com.cyleren.qzapp.exception;

import android.content.Context;
import android.content.Intent;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler{
	private Context context;
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		StringBuilder sb = new StringBuilder();
		sb.append("\r"+e.toString()+"\n");
	    for (StackTraceElement stackTraceElement : e.getStackTrace()) {
	    	sb.append("\r"+stackTraceElement+"\n");
		}
	    Intent intent = new Intent(context, ExceptionActivity.class);
	    intent.putExtra("exception", sb.toString());
	    context.startActivity(intent);
	    // The report activity is requested first; exiting then ends the crashed process instead of
	    // returning to it.
	    System.exit(0);	
	}
	
	public ExceptionHandler(Context context){
		this.context=context;
	}
}
