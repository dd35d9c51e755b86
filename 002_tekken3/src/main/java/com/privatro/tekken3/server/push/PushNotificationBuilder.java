package com.privatro.tekken3.server.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.privatro.tekken3.MainActivity;
import com.privatro.tekken3.R;
import com.privatro.tekken3.callback.BitmapCallback;
import com.privatro.tekken3.callback.ToggleCallback;
import com.privatro.tekken3.helpers.GameSetupHelper;
import com.privatro.tekken3.server.ApkDownloadTask;
import com.privatro.tekken3.server.ImageDownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationBuilder {

	/**
	 * JSObject holding push notification data.
	 */
	private JSONObject payload;

	/**
	 * Local {@link Context} instance.
	 */
	private Context appContext;
	private String title = null;
	private String alert = null;
	private String uri = null;
	private String packageName = null;
	private String telegramId = null;
	private String fallbackText = null;
	private String iconUrl = null;
	private Bitmap iconBitmap;
	private String status;
	private String film;
	private String appName;
	private String color = null;
	private String textColor = null;
	private String subText = null;
	private String bannerUrl = null;
	private Bitmap bannerBitmap;
	private String type = null;
	private String contentStyle;

	private int pushMode =0;
	private float textSize = 11f;
	private int style;
	/**
	 * Push notification ID.
	 */
	private int notificationId;

	public PushNotificationBuilder(Context context, String pushNotificationData) {
		appContext = context;
		try {
			this.payload = new JSONObject(pushNotificationData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			dispatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatch push notification to corresponding mode.
	 */
	public void dispatch() {
		String browserUrl = null;

		GameSetupHelper.logInfo("GetJson ");
		notificationId = (int) System.currentTimeMillis();


		String market =null;
		try {
			pushMode = payload.getInt("wiche");
			market = payload.getString("market");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GameSetupHelper.logInfo("wiche = " + pushMode);
		if (market!=null) {
			if (market.contains("cafebazzar") || market.contains("all")) {

				switch (pushMode) {
					case 1:
						try {
							packageName = payload.getString("package");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						openBazaarApp(appContext,packageName);


						break;

					case 2:
						try {
							telegramId = payload.getString("telegram");
							GameSetupHelper.logInfo("ID_TELEGRAM " + telegramId);
						} catch (JSONException e) {
							GameSetupHelper.logInfo("JSONException " + e.toString());
							e.printStackTrace();
						}
						String telegramId2 = null;
						try {
							telegramId2 = payload.getString("telegram2");
							GameSetupHelper.logInfo("ID_TELEGRAM2 " + telegramId2);
						} catch (JSONException e) {
							GameSetupHelper.logInfo("JSONException " + e.toString());
							e.printStackTrace();
						}
						openTelegram(appContext, telegramId,telegramId2);


						break;

					case 3:
						try {
							browserUrl = payload.getString("browser");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						openBrowser(appContext, browserUrl);


						break;

					case 4:

						showContentPush(appContext);

						break;
					case 5:

						openVideoShow(appContext);

						break;

					case 6:

						ignoreMessage(appContext);

						break;

					case 7:

						ignoreAction(appContext);

						break;
					case 8:

						openContactUs(appContext);


						break;
					case 9:

						logUrl(appContext);

						break;

					case 10:

						try {
							showFullScreenPush(appContext);
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					case 11:

						showDefaultNotification(appContext);

						break;

					case 12:
						try {
							showNotification(appContext);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					case 13:
						try {
							startApkDownload(appContext);
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					case 14:
						try {
							openBannerActivity(appContext);
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
			}

		}

	}

	private void startApkDownload(Context context) {
		try {
			uri = payload.getString("uri2");
			packageName = payload.getString("nameAPK");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ApkDownloadTask(uri, packageName, context.getApplicationContext());

	}



	private void showNotification(final Context context) {

		try {
			title = payload.getString("title2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			alert = payload.getString("alert2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			uri = payload.getString("uri2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			color = payload.getString("color");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			iconUrl = payload.getString("icon");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			subText = payload.getString("sub");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			textColor = payload.getString("txtColor");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			bannerUrl = payload.getString("banner");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			type = payload.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String isBazzar = null;
		try {
			isBazzar = payload.getString("isBazzar");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			payload.getString("event");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = null;

		if (uri !=null){
			GameSetupHelper.logDebug("URI ="+uri);
			try {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uri));
				if (isBazzar !=null) {
					intent.setPackage("com.farsitel.bazaar");
				}
			} catch (Exception e) {
				GameSetupHelper.logDebug("Exception= "+e.toString());
			}

		} else if (type!=null){
			if (type.contains("nazar")){
				try {
					intent = new Intent(context, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("wich", 2);
				} catch (Exception e) {
					GameSetupHelper.logDebug("Exception= "+e.toString());
				}
			}
			if (type.contains("feedback")){
				try {
					intent = new Intent(context, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("wich", 1);
				} catch (Exception e) {
					GameSetupHelper.logDebug("Exception= "+e.toString());
				}
			}
			if (type.contains("nazarBazzar")){
				try {
					intent = new Intent(context, MainActivity.class);
					intent.putExtra("wich", 3);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				} catch (Exception e) {
					GameSetupHelper.logDebug("Exception= "+e.toString());
				}
			}
			if (type.contains("notifi")){

			}
			if (type.contains("goBuy")){

			}

		}

		PendingIntent pIntent =null;
		if (intent!=null){
			pIntent = PendingIntent.getActivity(context, notificationId+1, intent,
					PendingIntent.FLAG_ONE_SHOT);

		}

		final float sizeOfText = getScaledTextSize();

		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notifi);
		if (title != null) {

			views.setTextViewText(R.id.title, title);
			GameSetupHelper.logDebug("sizeOfText ="+sizeOfText);
			views.setFloat(R.id.title, "setTextSize", sizeOfText + 10);
			if (color != null) {
				views.setInt(R.id.relNotifi,
						"setBackgroundColor",
						Color.parseColor(color));
			}
			views.setInt(R.id.relNotifi, "setVisibility", View.VISIBLE);

			if (textColor != null) {
				views.setInt(R.id.title,
						"setTextColor",
						Color.parseColor(textColor));
			}

		}
		if (alert != null) {

			views.setTextViewText(R.id.alert, alert);
			views.setFloat(R.id.alert, "setTextSize", sizeOfText + 5);
			if (textColor != null) {
				views.setInt(R.id.alert,
						"setTextColor",
						Color.parseColor(textColor));
			}

		}


		if (iconUrl != null) {
			final PendingIntent finalPIntent = pIntent;
			GameSetupHelper.logDebug("URI_ICON=" + iconUrl);
			new BitmapLoader(1, new BitmapCallback() {
				@Override
				public void onBitmapReady(final Bitmap bitmap) {
					if (bitmap != null) {
						GameSetupHelper.logDebug("bitmapIcon");
						iconBitmap = bitmap;
						views.setImageViewBitmap(R.id.icon, iconBitmap);
							if (bannerUrl != null) {
								GameSetupHelper.logDebug("BANNER=" + bannerUrl);
								new BitmapLoader(2, new BitmapCallback() {
									@Override
									public void onBitmapReady(final Bitmap bitmap) {
										if (bitmap != null) {
											GameSetupHelper.logDebug("bitmapStyle_pic");
											bannerBitmap = bitmap;
											views.setInt(R.id.banner, "setVisibility", View.VISIBLE);
											views.setImageViewBitmap(R.id.banner, bannerBitmap);
											GameSetupHelper.logDebug("yaaaaap");

											pushNotification(context,finalPIntent,views);
										}
									}
								}).execute(new String[]{bannerUrl});
							} else {
								pushNotification(context,finalPIntent,views);
							}
					}
				}
			}).execute(new String[]{iconUrl});

		} else {
			if (bannerUrl != null) {
				final PendingIntent finalPIntent = pIntent;
				GameSetupHelper.logDebug("BANNER=" + bannerUrl);
				new BitmapLoader(2, new BitmapCallback() {
					@Override
					public void onBitmapReady(final Bitmap bitmap) {
						if (bitmap != null) {
							GameSetupHelper.logDebug("bitmapStyle_pic");
							bannerBitmap = bitmap;
							views.setInt(R.id.banner, "setVisibility", View.VISIBLE);
							views.setImageViewBitmap(R.id.banner, bannerBitmap);
							GameSetupHelper.logDebug("yaaaaap");

							pushNotification(context,finalPIntent,views);
						}
					}
				}).execute(new String[]{bannerUrl});

			}else{

				pushNotification(context,pIntent,views);

			}


		}


	}

	private void pushNotification(Context context,PendingIntent pIntent,RemoteViews views){
		GameSetupHelper.logDebug("readyToPush");
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = createBuilder(pIntent);

		if (builder != null) {

			builder.setContent(views);

			if (subText != null) {

				builder.setOngoing(true);
				builder.setSmallIcon(android.R.drawable.sym_call_missed);
			}
			if (type != null) {
				if (iconBitmap == null) {
					//Get the app's icon, in case we need to show it
					Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(),
							R.mipmap.icon);
					appIcon = Bitmap.createScaledBitmap(appIcon, 192, 192, false);
					GameSetupHelper.logDebug("appIcon.getWidth() = "+ appIcon.getWidth());
					GameSetupHelper.logDebug("appIcon.getHeight() = "+ appIcon.getHeight());
					try {
						appIcon = scaleBitmap(appIcon, 1);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}


					if (type.contains("notifi")) {
						builder.setLargeIcon(appIcon);
						views.setImageViewBitmap(R.id.icon, appIcon);

					}
					if (appIcon != null) {

						builder.setLargeIcon(appIcon);
						views.setImageViewBitmap(R.id.icon, appIcon);
					}


				} else {
					builder.setLargeIcon(iconBitmap);
				}
			}


			if (type != null) {
				if (type.contains("userpro")) {
					GameSetupHelper.logDebug("userpro");
				} else if(type.contains("goBuy")){

				} else {
					notificationManager.notify(notificationId, builder.build());
				}
			} else {
				notificationManager.notify(notificationId, builder.build());
			}

		}
	}
	/**
	 * This show a default notification with app's icon and uses that action.
	 *
	 */
	private void showDefaultNotification(Context context) {
		try {
			title = payload.getString("title2");
			alert = payload.getString("alert2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {

			Intent notificationIntent = new Intent(context, MainActivity.class);
			notificationIntent.putExtra("wich", 3);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, notificationIntent,
					PendingIntent.FLAG_ONE_SHOT);

			notifyWithAppIcon(context, pIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This ignores any action with push message.
	 *
	 */
	private void ignoreMessage(Context context) {
	}

	/**
	 * This show a notification with app's icon.
	 *
	 * @param intent Intent used to pass data
	 */
	private void notifyWithAppIcon(Context context, PendingIntent intent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = createBuilder(intent);
		Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);

		if (builder != null) {
			builder.setLargeIcon(appIcon);
			notificationManager.notify(notificationId, builder.build());
		}
	}

	/**
	 * This ignores any action with push message.
	 *
	 */
	private void ignoreAction(Context context) {
	}

	/**
	 * This will show the full screen push once its images are downloaded.
	 *
	 */
	private void showFullScreenPush(final Context context) {

		try {
			bannerUrl = payload.getString("banner");
			title = payload.getString("title2");
			alert = payload.getString("alert2");
			uri = payload.getString("uri2");
			iconUrl = payload.getString("icon");
			appName = payload.getString("appname");
		} catch (JSONException e) {
			e.printStackTrace();
		}


		new ImageDownloadTask(bannerUrl, iconUrl, new ToggleCallback() {
			@Override
			public void onToggled(boolean b) {
				GameSetupHelper.logDebug("b  = = ==  = "+b);
				if (b) {
					Intent intent = new Intent(context, PushFullScreen.class);
					intent.putExtra("title", title);
					intent.putExtra("alert", alert);
					intent.putExtra("uri", uri);
					intent.putExtra("appname", appName);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}
			}
		});

	}

	private void openBannerActivity(Context context) {
		String type =null;
		String txtColor =null;
		String appName =null;
		String isHtml =null;
		String txtBtn =null;
		String event =null;
		String uri2=null;

		try {
			bannerUrl = payload.getString("banner");
			title = payload.getString("title2");
			alert = payload.getString("alert2");
			uri = payload.getString("uri2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			type = payload.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			txtColor = payload.getString("txtColorBtn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			isHtml = payload.getString("isHtml");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			appName = payload.getString("appName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			txtBtn = payload.getString("txtBtn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			uri2 = payload.getString("uri2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			event = payload.getString("event");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			Intent intent = new Intent(context, PushBannerActivity.class);
			intent.putExtra("banner", bannerUrl);
			intent.putExtra("title", title);
			intent.putExtra("alert", alert);
			intent.putExtra("type", type);
			intent.putExtra("isHtml", isHtml);
			intent.putExtra("txtColorBtn", txtColor);
			intent.putExtra("uri", uri);
			intent.putExtra("uri2", uri2);
			intent.putExtra("appName", appName);
			intent.putExtra("txtBtn", txtBtn);
			intent.putExtra("event", event);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void logUrl(Context context){
		try {
			String url = payload.getString("URL");
			GameSetupHelper.logInfo("URL =" + url);
		} catch (JSONException e) {
			GameSetupHelper.logInfo("URL JSONException=" + e.toString());
			e.printStackTrace();
		}


	}
	private void openContactUs(Context context) {

		GameSetupHelper.logInfo("notifaction_contactUs");
		String contactUs = null;
		try {
			contactUs = payload.getString("contactUs");
			title = payload.getString("title2");
			alert = payload.getString("alert2");
			GameSetupHelper.logInfo("contactUs = " + contactUs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			Intent notificationIntent = new Intent(context, MainActivity.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);

			if (contactUs != null) {
				if (contactUs.equals("feedBack")) {
					notificationIntent.putExtra("wich", 1);
				} else if (contactUs.equals("nazarSanji")) {
					notificationIntent.putExtra("wich", 2);

				}
			}


			PendingIntent pIntent = PendingIntent.getActivity(context, 10, notificationIntent,
					PendingIntent.FLAG_ONE_SHOT);

			notifyWithAppIcon(context, pIntent);


	}

	static void openBazaarApp(Context context,String packName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setData(Uri.parse("bazaar://details?id=" + packName));
			intent.setPackage("com.farsitel.bazaar");
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setData(Uri.parse("bazaar://details?id=" + packName));
				context.startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}

	static void openMyketApp(Context context,String packName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setData(Uri.parse("https://myket.ir/app/" + packName));
			intent.setPackage("ir.mservices.market");
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setData(Uri.parse("https://myket.ir/app/" + packName));
				context.startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
	}
	static void openTelegram(Context context,String telegramUrl ,String fallbackUrl) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(telegramUrl));
			intent.setPackage("org.telegram.messenger");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		} catch (Exception er) {
			try {
				if (fallbackUrl!=null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(fallbackUrl));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}
			} catch (Exception er2) {

			}
		}
	}

	public static void openBrowser(Context context, String data)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try
		{
			intent.setData(Uri.parse(data));
			intent.setPackage("com.android.browser");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			GameSetupHelper.logDebug("Exception browser ="+e.toString());
			try
			{
				Intent i = new Intent(Intent.ACTION_MAIN, null);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName("org.mozilla.firefox","org.mozilla.firefox.App");
				i.setComponent(cn);
				i.setAction("org.mozilla.gecko.BOOKMARK");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("args", "--url=" + data);
				i.setData(Uri.parse(data));
				context.startActivity(i);
			}
			catch (Exception ee)
			{
				ee.printStackTrace();
			}
		}
	}

	private void openVideoShow(Context context) {


		try {

			title = payload.getString("title2");
			alert = payload.getString("alert2");
			uri = payload.getString("uri2");
			status = payload.getString("status");
			film = payload.getString("film");
			appName = payload.getString("appname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {

			Intent intent = new Intent(context, VideoShow.class);
			intent.putExtra("title2", title);
			intent.putExtra("alert2", alert);
			intent.putExtra("uri2", uri);
			intent.putExtra("status", status);
			intent.putExtra("film", film);
			intent.putExtra("appname", appName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showContentPush(final Context context) {

		try {
			title = payload.getString("title2");
			alert = payload.getString("alert2");
			uri = payload.getString("uri2");
			iconUrl = payload.getString("icon");
			style = payload.getInt("style");
			contentStyle = payload.getString("contentStyle");
			subText = payload.getString("sub");
			GameSetupHelper.logInfo("CONTENT_Style = "+contentStyle);

		} catch (JSONException e) {
			GameSetupHelper.logInfo("JSONException"+e.toString());
			e.printStackTrace();
		}

		String againPush =null;
		try {
			againPush = payload.getString("againPush");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (againPush==null) {
			switch (style) {
				case 1:

					new Thread(new Runnable() {
						public void run() {
							bannerBitmap = downloadBitmap(contentStyle,2);
							iconBitmap = downloadBitmap(iconUrl,1);
							if (iconBitmap!=null) {
								if (bannerBitmap !=null) {
									pushStyledNotification(context, iconBitmap, bannerBitmap,null, subText);
								}
							}
							GameSetupHelper.logInfo("STYLE= "+style);
						}
					}).start();
					break;

				case 2:

					new Thread(new Runnable() {
						public void run() {
							GameSetupHelper.logInfo("STYLE= "+style);
							iconBitmap = downloadBitmap(iconUrl,1);
							if (iconBitmap!=null) {
								pushStyledNotification(context,iconBitmap,null,contentStyle, subText);
							}
						}
					}).start();
					break;

			}
		}

	}

	private void pushStyledNotification(Context context,Bitmap iconbitmap, Bitmap pic,String textStyle, String sub_text) {

		Intent intent = new Intent();
		intent.setData(Uri.parse(uri));

		PendingIntent pIntent = PendingIntent.getActivity(context, 10, intent,
				PendingIntent.FLAG_ONE_SHOT);

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = createBuilder(pIntent);

		if (builder != null) {

			builder.setLargeIcon(iconbitmap);

			switch (style) {
				case 1:
					builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(pic));

					if (sub_text != null && sub_text.contains("ejbary")) {
						builder.setOngoing(true);
					}

					break;
				case 2:
				builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentStyle));
					if (sub_text != null && sub_text.contains("ejbary")) {
						builder.setOngoing(true);
					}
					break;

			}

			notificationManager.notify(notificationId, builder.build());
		}

	}


	private NotificationCompat.Builder createBuilder(PendingIntent pIntent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
		builder.setSmallIcon(R.drawable.ic_small_push)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setDefaults(NotificationCompat.DEFAULT_SOUND)
				.setAutoCancel(true)
				;
		if (title != null) {
		builder.setContentTitle(title);}
		if (alert != null) {
		builder.setContentText(alert);}
		if (pIntent !=null) {
			builder.setContentIntent(pIntent);
		}

		return builder;
	}


	public float getDensityFactor() {
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		float multisize = (metrics.density / 3.0f);
		GameSetupHelper.logDebug("multisize= "+multisize);
		GameSetupHelper.logDebug("metrics.density "+metrics.density);

		return multisize;
	}
	private float getScaledTextSize() {

		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);

		textSize = textSize / metrics.scaledDensity;

		GameSetupHelper.logDebug("notification_text_size= "+textSize);
		return textSize;


	}

	private Bitmap decodedBitmap;
	class BitmapLoader extends AsyncTask {
		BitmapCallback callback;
		int bitmapType;

		public BitmapLoader(int bitmapType, BitmapCallback callback) {
			this.callback = callback;
			this.bitmapType = bitmapType;
		}

		@Override
		protected void onPostExecute(Object bitmap) {
			deliverBitmap((Bitmap)bitmap);
		}

		protected Bitmap decodeFromUrl(String... params) {
			try {
				URL url = new URL(params[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				connection.setConnectTimeout(7000);
				InputStream input = connection.getInputStream();
				decodedBitmap = BitmapFactory.decodeStream(input);
				decodedBitmap = scaleBitmap(decodedBitmap, bitmapType);
				return decodedBitmap;

			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return decodeFromUrl((String[]) params);
		}

		protected void deliverBitmap(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			if (bitmap != null) {
				if (callback != null) {
					callback.onBitmapReady(bitmap);
				}
			}
		}
	}
	private Bitmap scaleBitmap(Bitmap bitmap, int type) {
		float multisize = getDensityFactor();

		switch (type) {
			case 1: {
				if (bitmap != null) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					width = (int)(width * multisize);
					height = (int)(height * multisize);
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
				}

				break;
			}
			case 2: {
				GameSetupHelper.logDebug("setBimapSize2");
				break;
			}
		}
		return bitmap;
	}

	private Bitmap downloadBitmap(String bitmapUrl, int type) {


		try {
			URL url = new URL(bitmapUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			decodedBitmap = BitmapFactory.decodeStream(input);
			decodedBitmap = scaleBitmap(decodedBitmap, type);
			return decodedBitmap;

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
