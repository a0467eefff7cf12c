/*
 * Hosts the Cocos2d-x game activity and ties it to the DKPlatform SDK and the WX API client.
 * onCreate stops the match service, reads the install id on a worker thread, loads the channel,
 * registers the WX client and starts SDK init, whose success callback then sets up login and ads.
 * Login depends on that order, since loginBaidu passes the listener that initLogin stores. Pausing
 * schedules a process kill 30 minutes later, which resuming cancels. Activity results either
 * relaunch the app or take a picked image through the system crop screen and hand it to the game
 * as PNG bytes on its GL thread.
 */
package come.jinse.djddz.baidu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKCMGBData;
import com.duoku.platform.single.item.DKCMMMData;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import match.MatchService;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import tools.Installation;
import tools.LocalInfo;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Static reference assigned in onCreate; it holds the most recently created instance.
	 */
	public static AppActivity instance;
	// IWXAPI 是第三方app和微信通信的openapi接口
	public static IWXAPI msgApi;

	private String TAG = getClass().getSimpleName();
	private IDKSDKCallBack loginlistener;

	
	// 微信id
	public static final String WX_APPID = "YOUR_WX_APPID";
	public static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";
	
	/**
	 * What code of the delayed exit message; onPause posts it 1,800,000 ms ahead.
	 */
	public static final int EXIT_WHAT = 100;
	
	/**
	 * Handler on the main thread. An EXIT_WHAT message ends the app; it is posted by onPause and
	 * removed by onResume.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == EXIT_WHAT){
				Log.d("devtag", "kill app");
				// Clears any other queued exit messages before the process is ended.
				handler.removeMessages(EXIT_WHAT);
				LocalInfo.killApp();
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		instance = this;
		
		LocalInfo.stopMatchService();
		
		// Installation.id() runs on a background thread, so LocalInfo.UUID may still be unset
		// while the steps below run.
		createInstallFile();

		LocalInfo.loadChannel(this);

		// The app id is not passed to createWXAPI; registerApp supplies WX_APPID right after.
		msgApi = WXAPIFactory.createWXAPI(this, null);// 注册到微信
		msgApi.registerApp(WX_APPID);

		// SDK init runs last. Login and ads are set up only after the SDK reports function_code
		// 5001.
		initSDK();

	}

	private void initSDK() {
		IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {

			@Override
			public void onResponse(String paramString) {
				Log.d(TAG, paramString);
	
				try {
					JSONObject jsonObject = new JSONObject(paramString);
					int function_code = jsonObject.getInt("function_code");
					// Only code 5001 is handled. Any other code, or JSON without function_code
					// (getInt then throws), leaves login and ads unset.
					switch (function_code) {
					case 5001:
						// 初始化成功,处理你的后续逻辑
						initLogin();
						initAds();
	
						break;
					}
	
				} catch (Exception exp) {
					// 数据解析错误
					exp.printStackTrace();
				}
			}
	
		};
	
		DKCMMMData paydata = new DKCMMMData("000000000000", "0000000000000000");
		DKCMGBData gbdata = new DKCMGBData();
		// The init result arrives later through initcompletelistener, not as a return value; the
		// SDK is asked for SDK_PAY mode.
		DKPlatform.getInstance().init(this, true, DKPlatformSettings.SdkMode.SDK_PAY, null,
				null, initcompletelistener);
	}

	/**
	 * Sets loginlistener, which loginBaidu passes to invokeBDLogin. Init's 5001 answer runs this;
	 * before that the field is null.
	 */
	private void initLogin()
	{
		loginlistener = new IDKSDKCallBack(){

			@Override
			public void onResponse(String paramString) {
				try{
					JSONObject jsonObject = new JSONObject(paramString);
					int  function_code = jsonObject.getInt("function_code");
					// getString throws if bd_uid is absent, so such responses land in the catch
					// and only print a stack trace.
					String bd_uid = jsonObject.getString("bd_uid");

System.out.println("DEVTRACE");
System.out.println(jsonObject);
				}catch(Exception exp)
				{
					// 解析错误
					exp.printStackTrace();
				}
			}

		};

		// The same listener is registered with invokeBDInit and reused by loginBaidu for login
		// results.
		DKPlatform.getInstance().invokeBDInit(this, loginlistener);
	}
	private void initAds()
	{
		DKPlatform.getInstance().bdgameInit(this, new IDKSDKCallBack() {

			@Override
			public void onResponse(String paramString) {
				Log.d(TAG, "bggameInit success");
			}

		});
	}
	/**
	 * Public entry for starting login; results arrive in loginlistener's onResponse, not here.
	 */
	public void loginBaidu()
	{
		DKPlatform.getInstance().invokeBDLogin(this	, loginlistener);
	}
	private void createInstallFile(){
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				LocalInfo.UUID = Installation.id();
			}
		});
		thread.start();
	}
	
	protected void onResume() {
		super.onResume();
		// Cancels a pending exit posted by onPause, so returning within 30 minutes keeps the
		// process alive.
		removeExitMessage();
		DKPlatform.getInstance().resumeBaiduMobileStatistic(this);
	}

	protected void onPause() {
		super.onPause();
		DKPlatform.getInstance().pauseBaiduMobileStatistic(this);
		// 30*60*1000 = 1,800,000 ms; if onResume does not run first, handleMessage kills the
		// process.
		handler.sendEmptyMessageDelayed(EXIT_WHAT, 30*60*1000);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void removeExitMessage(){
		handler.removeMessages(EXIT_WHAT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results under MatchService.MATCH_REQUEST_CODE relaunch the app by package name and skip
		// the image handling below.
		if (requestCode == MatchService.MATCH_REQUEST_CODE) {
			LocalInfo.launchApp(getPackageName());
			return;
		}
		// Request PICKPIC is the image pick result. The picked image goes to the system crop
		// activity, whose result returns as GETPIC.
		if (requestCode == LocalInfo.PICKPIC) {
			// 选取图片后进入剪裁
			if(data != null && data.getData() != null){
		         Intent intent = new Intent("com.android.camera.action.CROP");  
		          
		         intent.setDataAndType(data.getData(), "image/*");  
		        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
		         intent.putExtra("crop", "true");  
		          
		        // aspectX aspectY 是宽高的比例，这里设置是正方形  
		         intent.putExtra("aspectX", 1);  
		         intent.putExtra("aspectY", 1);  
		          
		        // outputX,outputY 是剪裁图片的宽高  
		         intent.putExtra("outputX", 150);  
		         intent.putExtra("outputY", 150);  
		         // return-data asks for a small 150x150 bitmap back in the result extras, read
		         // under request GETPIC.
		         intent.putExtra("return-data", true);  
		         intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		         
		         // When external storage is mounted, the crop output is also pointed at temp.png
		         // in its root via EXTRA_OUTPUT; a failing createNewFile only logs.
		         if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
		        	    File file = new File(Environment.getExternalStorageDirectory(), "temp.png");
		        	    try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
		    
		        	    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		        }
		          
		         startActivityForResult(intent, LocalInfo.GETPIC);  
			}
	    } else if (requestCode == LocalInfo.GETPIC) {// 获取剪裁后的数据  
			// 在这里获得了剪裁后的Bitmap对象，转成PNG数据交给游戏
	        Bitmap photo = null;
	        if (data != null) {
	        	Bundle extras = data.getExtras();
				 // The bitmap under "data" in the extras is used first; only without extras is the
				 // image loaded from the result URI, returning early if that URI is null.
				 if (extras != null) {
					 photo = extras.getParcelable("data");
				 }else{
					 Uri contentURI = data.getData();
					 if (contentURI == null) {
						return;
					 }
					 try {
						photo = MediaStore.Images.Media.getBitmap(
								getContentResolver(), contentURI);
					} catch (IOException e) {
					}
				 }
				
				if (photo != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect on the bytes.
					photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
					final byte[] datas = baos.toByteArray();
					// The bytes go to LocalInfo.transferPic on the GL thread, where the engine
					// code runs; datas is final so the Runnable can capture it.
					this.runOnGLThread(new Runnable() {

						@Override
						public void run() {
							LocalInfo.transferPic(datas, datas.length);
						}
					});
				}
	        }
	    }
	}
	
	/**
	 * Starts a thread that runs logcat through sh, filtered by this process id, and writes each
	 * non-empty line to LandCard.log in external storage until the stream ends.
	 */
	private void writeLogFiles() {
		 // Example: for pid 1234 the command is logcat  | grep "(1234)", keeping only lines that
		 // carry that pid.
		 final String cmds = "logcat  | grep \"("+android.os.Process.myPid()+")\"";//按进程号过滤日志  
         new Thread(new Runnable() {
             @Override
             public void run() {
                 Process process = null;
                 BufferedReader bufferedReader = null;//异步线程读取日志流防止阻塞  
                 FileOutputStream out = null;
                try {
                    process = Runtime.getRuntime().exec(new String[] {"sh", "-c", cmds});
                    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                     out = new FileOutputStream(new File(Environment.getExternalStorageDirectory()
                             + File.separator, "LandCard" + ".log"));
                     String line = null;
                     while ((line = bufferedReader.readLine()) != null) {
                                 if (line.length() == 0) {
                                     continue;
                                 }
                                if (out != null && line != null) {
                                    out.write((line + "\n").getBytes());
                                 }
                     }
                } catch (IOException e) {
                     e.printStackTrace();
                } finally {
                     // Whether the loop ends or an IOException stops it, the logcat process is
                     // destroyed and both streams are closed.
                     if (process != null) {
                         process.destroy();
                         process = null;
                     }
                    if (bufferedReader != null) {
                         try {
                             bufferedReader.close();
                         } catch (IOException e) {
                            e.printStackTrace();
                         }
                     }
                    if (out != null) {
                         try {
                             out.close();
                         } catch (Exception e) {
 
                         }
                     }
                 }
 
            }
         }).start();
	}
}
