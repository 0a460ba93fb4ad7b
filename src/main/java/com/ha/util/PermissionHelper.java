/*
 * Runs runtime permission requests one at a time through an ordered list, with overlay-permission
 * helpers alongside. All state is static, so the instance is only a builder and each constructor
 * call resets the single shared sequence. A caller sets the list and optional pre and post
 * callbacks, then calls checkPermission. requestPermissionAt asks for each entry using its list
 * index as the request code. The host activity must pass its onRequestPermissionsResult to the
 * static method here, which reports the result and moves on to the next index. pause and resume
 * hold the sequence and restart it at currentIndex.
 */
package com.ha.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;

public final class PermissionHelper{
	private static int currentIndex = -1;
	private static ArrayList<String> permissions;
	private static PermissionCallback preCallback = null;
	private static PermissionCallback postCallback = null;
	private static boolean paused = false;
	private static boolean resultPending = false;
	private static Activity activity;

	public static final int ALERT_NO = 0;
	public static final int ALERT_TOAST = 1;
	public static final int ALERT_DIALOG = 2;

	public PermissionHelper(Activity activity){

		paused = false;
		resultPending = false;
		currentIndex = -1;
		preCallback = null;
		postCallback = null;

		if (permissions != null){
			permissions.clear();
		}

		permissions = null;
		// Assigns the static activity field, shared by every helper.
		this.activity = activity;
	}

	/**
	 * Appends to whatever list is already set, creating one if there is none; after set() it
	 * appends to that stored copy.
	 */
	public PermissionHelper add(String... newPermissions){
		if (permissions == null){
			permissions = new ArrayList<>();
		}

		for (String permission : newPermissions){
			permissions.add(permission);
		}
		return this;
	}

	private static void requestPermissionAt(int index){
		if (!HaUtils.canPostExecute(activity)){
			return;
		}
	
		if (permissions == null || permissions.size() <= 0){
			try{
				// 예외는 생성만 하고 던지지 않는다
				new IllegalStateException("PermissionHelperDataList가 없습니다. set 메소드를 통해 설정해주세요.");
			}
			catch (Exception e){
				e.printStackTrace();
			}
			return;
		}

		// Only indexes inside the list are requested, so resume() with currentIndex past the end
		// does nothing.
		if (index < 0 || index >= permissions.size()){
			return;
		}

		currentIndex = index;

		String permission = permissions.get(index);

		boolean alreadyGranted = isGranted(activity, permission);

		// resultPending is true only while a paused request is being retried, so preCallback fires
		// once per index and not again on resume.
		if (!resultPending && preCallback != null){
			preCallback.onCheckedPermission(activity, index, permission, alreadyGranted);
		}

		if (paused){
			resultPending = true;
			return;
		}

		resultPending = false;

		if (alreadyGranted){
			// An already granted permission skips the system dialog, and a synthesized granted
			// result sends it through the same postCallback and advance path.
			onRequestPermissionsResult(index, null, new int[]{ PackageManager.PERMISSION_GRANTED });
			return;
		}

		// The request code is the list index, which onRequestPermissionsResult uses to look up the
		// permission.
		ActivityCompat.requestPermissions(activity, new String[]{ permission }, index);

	}

	public static boolean checkOverlayPermission(Context context){
		return checkOverlayPermission(context, ALERT_NO);
	}

	public static boolean checkOverlayPermission(final Context context, int alertType){
		return checkOverlayPermission(context, alertType, null);
	}

	public static boolean checkOverlayPermission(final Context context, int alertType, String message){

		boolean hasPermission = isOverlayPermissionGranted(context);
		if (!hasPermission){

			// A default message is used only when some alert is requested.
			if (TextUtils.isEmpty(message) && alertType != ALERT_NO){
				message = "'다른 앱 위에 그리기' 권한을 허용해주세요.";
			}

			// The dialog needs an Activity; any other context falls to the branch below, which
			// shows the toast if asked and opens the settings screen at once.
			if (alertType == ALERT_DIALOG && context instanceof Activity){

				Dialog dialog = HaUtils.showDialog((Activity)context, message);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					public void onDismiss(DialogInterface dialog){
						openOverlayPermissionSetting(context);
					}
				});

			}
			else{

				if (alertType == ALERT_TOAST){
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}

				openOverlayPermissionSetting(context);
			}

		}

		// Reports the state before any prompt, so a grant made in the settings screen is seen only
		// on a later call.
		return hasPermission;
	}

	/**
	 * Checks by counting matches that every given permission is declared in the manifest, not that
	 * it is granted: with {A, B} and only A declared, granted is 1 and the result false. A
	 * repeated argument counts again, and an empty argument list gives true unless the manifest
	 * declares nothing.
	 */
	public static boolean hasPermission(Context context, String... permissions){
		PackageInfo info;
		try{
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

			if (info.requestedPermissions == null){
				return false;
			}

			int granted = 0;

			for (String permission : info.requestedPermissions){
				for (String policyPermission : permissions){
					if (permission.equals(policyPermission)){
						granted += 1;
					}
				}
			}

			if (granted == permissions.length){
				return true;
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}

		return false;
	}


	public static boolean isGranted(Context context, String permission){
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	@SuppressLint("NewApi")
	public static boolean isOverlayPermissionGranted(Context context){
		// Settings.canDrawOverlays exists only from Android M, so older versions report true.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			return true;
		}

		return Settings.canDrawOverlays(context);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		if (PermissionHelper.permissions == null || PermissionHelper.permissions.size() <= 0){
			return;
		}

		String permission = PermissionHelper.permissions.get(requestCode);

		if (postCallback != null){
			// An interrupted request delivers empty results and counts as not granted.
			postCallback.onCheckedPermission(activity, requestCode, permission, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}

		// currentIndex moves on even while paused, so resume() continues with the next permission
		// rather than repeating this one.
		int index = requestCode + 1;
		currentIndex = index;

		if (paused){
			return;
		}

		// The sequence ends silently after the last entry, and no callback marks completion.
		if (index >= PermissionHelper.permissions.size()){
			return;
		}

		requestPermissionAt(index);
	}

	public static void openOverlayPermissionSetting(Context context){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			return;
		}

		String packageName = context.getPackageName();
		Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
		// NEW_TASK lets a non-Activity context start the settings screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static PermissionHelper with(Activity activity){
		return new PermissionHelper(activity);
	}

	public void checkPermission(){
		requestPermissionAt(0);
	}

	public PermissionHelper onPost(PermissionCallback callback){
		PermissionHelper.postCallback = callback;
		return this;
	}

	public PermissionHelper onPre(PermissionCallback callback){
		PermissionHelper.preCallback = callback;
		return this;
	}

	public void pause(){
		paused = true;
	}

	public void resume(){
		paused = false;
		requestPermissionAt(currentIndex);
	}

	/**
	 * Stores a copy of the caller's list, so the next helper clearing its list leaves the
	 * caller's own untouched.
	 */
	public PermissionHelper set(ArrayList<String> permissions){
		PermissionHelper.permissions = permissions == null ? null : new ArrayList<>(permissions);
		return this;
	}

	public PermissionHelper set(String... newPermissions){
		ArrayList<String> permissions = new ArrayList<>();
		for (String permission : newPermissions){
			permissions.add(permission);
		}
		return set(permissions);
	}

	public interface PermissionCallback{
		void onCheckedPermission(Activity activity, int index, String permission, boolean alreadyGranted);
	}
}
