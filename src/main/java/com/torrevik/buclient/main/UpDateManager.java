/*
 * Checks whether the server has a newer version of the app and, if so, offers to download and
 * install it. The server's version string and download address are read from static fields on
 * StartLogoActivity or SettingActivity, depending on which check is called, and compared part by
 * part with the installed versionName. If the user confirms, a background thread copies the
 * download into the app's files directory. A Handler then posts the result back to the thread that
 * built this manager, which dismisses the progress dialog and either starts the package installer
 * or shows a failure toast.
 */
package com.torrevik.buclient.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.torrevik.buclient.fhkclient.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 版本更新：比较后台版本号与本应用的 versionName，有新版本时提示下载并交给安装程序
 */
public class UpDateManager {

	private static final String APK_NAME = "buclient.apk";

	private Context mContext;
	/**
	 * Handler() binds to the looper of the constructing thread, so this manager must be built on a
	 * thread with a looper, normally the main thread; the download's completion runs there.
	 */
	private Handler handler = new Handler();
	private ProgressDialog downloadDialog;

	public UpDateManager(Context context) {
		this.mContext = context;
	}

	/** 启动时检查：有新版本才提示 */
	public void checkUpdate_Start() {
		// At start-up nothing is shown when the server version is not newer, unlike checkUpdate,
		// which confirms with a toast.
		if (isNewer(StartLogoActivity.app_Version, getVersionName())) {
			showNoticeDialog(StartLogoActivity.app_Version, StartLogoActivity.app_Update_Adress);
		}
	}

	/** 设置页中用户手动检查 */
	public void checkUpdate() {
		if (isNewer(SettingActivity.app_Version, getVersionName())) {
			showNoticeDialog(SettingActivity.app_Version, SettingActivity.app_Update_Adress);
		} else {
			Toast.makeText(mContext, "已经是最新版本!", Toast.LENGTH_SHORT).show();
		}
	}

	private String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// An empty name makes every server version with a positive part count as newer:
			// "".split gives [""], which parse turns into 0.
			return "";
		}
	}

	/** 按 "." 分段逐段比较数字，server 较大时为新版本 */
	static boolean isNewer(String server, String current) {
		if (server == null || server.length() == 0) {
			return false;
		}
		// Example: server "1.10" and current "1.9" give s=[1,10] and c=[1,9]; part 0 ties, and 10
		// > 9 returns true. For "1.0" against "1", the missing part counts as 0, so they tie and
		// the result is false.
		String[] s = server.trim().split("\\.");
		String[] c = current.trim().split("\\.");
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			int a = i < s.length ? parse(s[i]) : 0;
			int b = i < c.length ? parse(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			// A non-numeric part such as "2b" compares as 0.
			return 0;
		}
	}

	// 标签页中的界面以父界面显示对话框
	private Context dialogContext() {
		// getParent is non-null when the activity runs embedded inside another, such as a tab
		// content screen; a dialog is then attached to the parent's window.
		if (mContext instanceof Activity && ((Activity) mContext).getParent() != null) {
			return ((Activity) mContext).getParent();
		}
		return mContext;
	}

	private void showNoticeDialog(String version, final String address) {
		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext());
		builder.setTitle("软件更新");
		builder.setMessage("发现新版本 " + version + "，是否下载更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk(address);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void downloadApk(final String address) {
		// Kept in a field so the posted completion runnable can dismiss it.
		downloadDialog = ProgressDialog.show(dialogContext(), "软件更新", "正在下载新版本,请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses a fixed name, so each download overwrites the previous file.
				File apk = new File(mContext.getFilesDir(), APK_NAME);
				boolean ok = false;
				try {
					InputStream in = Common.open(address);
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					// Makes the file world-readable so the installer, running in another process,
					// can open it from the private files directory.
					apk.setReadable(true, false);
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean downloaded = ok;
				final File file = apk;
				handler.post(new Runnable() {
					public void run() {
						if (downloadDialog.isShowing()) {
							downloadDialog.dismiss();
						}
						if (downloaded) {
							installApk(file);
						} else {
							// Any exception from opening, reading or writing ends here. A partly
							// written file is left in place.
							Toast.makeText(mContext, "下载新版本失败!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
