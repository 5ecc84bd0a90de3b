/*
 * Looks for installed apps on the device. isFu checks a fixed list of package names built in the
 * constructor and reports whether any of them is installed. allPN joins the package names of every
 * installed application into one string and logs it.
 */
package com.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FishyUserHelper {

	Context context;
	ArrayList<String> fApps = new ArrayList<String>();
	
	public FishyUserHelper(Context c) {
		context = c;
		
		fApps.add("com.cih.game_cih");
		fApps.add("cc.madkite.freedom");
		fApps.add("cc.cz.madkite.freedom");
		fApps.add("net.d2dynoaqua.gg");
		fApps.add("cn.mc1.sq");
		fApps.add("com.dimonvideo.luckypatcher");
		fApps.add("com.chelpus.lackypatch");
		fApps.add("com.android.xxx");
		fApps.add("org.sbtools.gamehack");
		fApps.add("com.aqua.gameguardian");
		fApps.add("it.evilsocket.dsploit");
		fApps.add("com.forpda.lp");
		
		fApps.add("com.dv.marketmod.installer");
		fApps.add("cn.mc.sq");
		fApps.add("org.creeplays.hack");
		fApps.add("com.v_ware.anonhacks");
		
	}
	
	public boolean isFu() {
		PackageManager pm = context.getPackageManager();
		
		for(int f = 0; f < fApps.size(); f++)
			try {
				// getPackageInfo throws NameNotFoundException for a package that is not installed,
				// so the catch just moves on to the next name, and the first hit returns true.
				PackageInfo packageInfo = pm.getPackageInfo(fApps.get(f), PackageManager.GET_ACTIVITIES);
		
				if(packageInfo != null) return true;
			} catch (NameNotFoundException ex) { /* empty on purpose */ }
		
		
		return false;
	}
	
	public String allPN() {
		
		String names = "";
		
		List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo packageInfo : packages) {
			// Each name is followed by a semicolon, so packages a.b and c.d give a.b;c.d; with a
			// trailing separator.
			names += packageInfo.packageName;
			names += ";";
		}
		
		Log.d("packagenames", names);
		
		return names;
	}
}
