/*
 * A started Service that creates one FinalHttpUtil when the service is created and allows no
 * binding. It also defines the action strings and extra keys used with its start and stop intents.
 */
package com.syremex.soutao.svc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.syremex.soutao.util.FinalHttpUtil;

public class DownLoadSVC extends Service{

	public static final String START = "com.download.start";
	public static final String STOP = "com.download.stop";
	public static final String DATA_THREAID = "threadId";
	public static final String DATA_THREAURL = "threadUrl";

	private FinalHttpUtil finalHttpUtil;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Obtained once per service instance, on creation, with the service itself as the Context.
		finalHttpUtil = FinalHttpUtil.getInstance(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	public ComponentName startService(Intent service) {
		if (service.getAction().equals(STOP)) {
			service.getStringExtra(DATA_THREAID);
		} else if (service.getAction().equals(START)) {
			service.getSerializableExtra("");
		} 
		return super.startService(service);
	}

}
