/*
 * Static bridge between the game's native code and Android: it reads channel numbers from a
 * bundled asset, reports device, telephony, network and version details, and starts platform
 * actions such as web views, payments, SMS sending, service start and stop, and resource
 * downloads. Nearly every method reaches the system through the shared AppActivity.instance, so
 * that activity must exist before they are called. UI work is posted with runOnUiThread, and
 * results travel back to native code through the native methods, posted with runOnGLThread so they
 * run on the game's rendering thread. loadChannel must succeed before getCid or getPid is used.
 */
package tools;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.dianler.gameresloader_lib.GameResLoader;
import com.dianler.gameresloader_lib.ResLoaderCallback;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import come.jinse.djddz.baidu.AppActivity;
import come.jinse.djddz.baidu.WebViewDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import update.UpdateManager;

public class LocalInfo {

    /**
     * -1 marks "not loaded yet"; only a successful loadChannel replaces it, and the getters refuse
     * to return it.
     */
    private static int cid = -1;
    private static int pid = -1;
    private static final String CHANNELFILE = "dl_channels";
    /**
     * Only the exact locale string "zh_CN" yields 0. For example, "zh_TW" or "en_US" both yield 1.
     */
    public static int getLanguage() {
        return Locale.getDefault().toString().equals("zh_CN") ? 0 : 1;
    }
    /**
     * Reads only the first line of the asset, split on commas. Any failure, such as a missing file
     * or a non-numeric field, is printed and swallowed, so cid or pid stay -1 and the getters
     * throw later.
     */
    static public void loadChannel(Context pContext){
        BufferedReader reader = null;
        try {
                InputStreamReader inputReader = new InputStreamReader(pContext.getAssets().open(CHANNELFILE));
                reader=new BufferedReader(inputReader);
                String line = reader.readLine();
                String[] dls = line.split(",");

                // Fields 1 and 2 are used and field 0 is ignored. For example, the line "x, abcd12
                // , efgh7" gives "abcd12" and "efgh7" after spaces are removed, so cid becomes 12
                // and pid 7.
                String cidStr = dls[1].replaceAll(" ", "");
                String pidStr = dls[2].replaceAll(" ", "");

                // the numeric value follows a 4-character prefix
                cid = Integer.valueOf(cidStr.substring(4, cidStr.length()));
                pid = Integer.valueOf(pidStr.substring(4, pidStr.length()));
        } catch (Exception e)
        {
                e.printStackTrace();
        }
        finally{
        // reader is still null if opening the asset threw, so close is skipped in that case.
        if(reader != null)
        {
                try {
                        reader.close();
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }
        }
    }

    static public int getPid(){
        // Fails fast rather than handing the -1 sentinel to callers when loadChannel has not run
        // or did not parse.
        if(pid == -1){
            throw new RuntimeException("Invalid pid "+pid+"!");
        }
        return pid;
    }
    static public int getCid(){
        if(cid == -1){
            throw new RuntimeException("Invalid cid "+cid+"!");
        }
        return cid;
    }

    static public String getDeviceName(){
        String dName = android.os.Build.MODEL;
        // Falls back from model to brand, and then to a fixed name, so the result is never empty.
        if(dName.isEmpty()){
            dName = android.os.Build.BRAND;
        }
        if(dName.isEmpty()){
            dName = "MyPhone";
        }
        return dName;
    }

    static public String getOSVersion(){
        return android.os.Build.VERSION.RELEASE;
    }
    
    /**
     * Returns 0 when there is no IMSI or its prefix matches none of the listed groups. Otherwise
     * it returns 1, 2 or 3 according to which group of five-digit prefixes the IMSI starts with.
     */
    static public int getMobileOperators(){
    	//1移动2联通3电信
    	int operator = 0;
    	TelephonyManager tm = (TelephonyManager)AppActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
              operator = 1;
              // 中国移动
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
              operator = 2;
            // 中国联通
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
              operator = 3;
            }
          }    		
    	return operator;
    }
    
    /**
     * Pay-mode codes compared against the pmod argument of payBymode; only three of them have a
     * branch there.
     */
    private static final int WIMI = 16;
    private static final int ZHI_FU_BAO = 1;//支付宝支付
    private static final int YIN_LIAN = 3;//银联在线支付
    private static final int ZHI_YIFU_3RD = 13;//智易付
    private static final int RDO_PAY = 54;
    private static final int PUSH_PAY = 62;
    private static final int LONGYING_PAY = 83;
    private static final int MILE_PAY = 50;
    private static final int WIMI_PAY = 51;
    
    private static final int SHENG_F = 29;
    private static final int DT_PAY = 40;
    private static final int DIAN_XIN = 9;
    private static final int WX_PAY = 45;///微信支付
    
    /**
     * Unlike the raw telephony call, this never returns null; a missing subscriber ID becomes "".
     */
    static public String getIMSI(){
         TelephonyManager tm = (TelephonyManager)AppActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
         String imsi = tm.getSubscriberId();
         if(imsi ==null)
         {
        	 imsi = "";
         }
         return imsi;
    }
    /**
     * Prefers the device ID. When it is empty, it falls back to the Wi-Fi MAC with colons removed,
     * so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". If there is none, it uses the first address
     * from MacUtil. The last resort is "".
     */
    static public String getIMEI(){
		TelephonyManager telephonyManager = (TelephonyManager) AppActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		if(android.text.TextUtils.isEmpty(imei)){
			if(android.text.TextUtils.isEmpty(imei)){
				WifiManager wifiMan =(WifiManager) AppActivity.instance.getSystemService(
		                Context.WIFI_SERVICE);
				 
				if(null != wifiMan)
				{
					android.net.wifi.WifiInfo wifiInf = wifiMan.getConnectionInfo(); 
					if(null != wifiInf)
					{
						if(null != wifiInf.getMacAddress()){
							imei = wifiInf.getMacAddress().replaceAll(":", "");
							// Returns straight away, so the MacUtil fallback below runs only when
							// no Wi-Fi MAC is available.
							return imei;
						}
					}
				}
			}
			imei = getMacAddress();
			if(!android.text.TextUtils.isEmpty(imei)){
				imei = imei.replaceAll(":", "");
			}else{
				imei = "";
			}
		}
		return imei;
    }

    static public String getMacAddress(){
    	// Only the first address in the list is used; an empty list gives "".
    	List<String> maclist = MacUtil.getAllMac();
		
		if (!maclist.isEmpty()){
			return maclist.get(0);
		}else{
			return "";
		}
	}
    /**
     * Returns "" if the package lookup fails, so callers must accept an empty version.
     */
    static public String getGameVersion() {
        PackageManager pm = AppActivity.instance.getPackageManager();
        PackageInfo packInfo;
        String version = "";
        try {
            packInfo = pm.getPackageInfo(AppActivity.instance.getPackageName(),0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * Returns 0 when the package lookup fails.
     */
    static public int getVersionCode() {
        PackageManager pm = AppActivity.instance.getPackageManager();
        PackageInfo packInfo;
        int code = 0;
        try {
            packInfo = pm.getPackageInfo(AppActivity.instance.getPackageName(),0);
            code = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
    /**
     * Returns 2 for Wi-Fi, 1 for mobile data, and 0 when there is no active network or it is of
     * another type.
     */
    static public int getAdapterType() {
    	int type = 0;
    	ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        if (activeNetInfo != null)  
        {  
           if(activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){//WIFI  
        	   type = 2;
           }  
           else if(activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE){//mobile  
        	   type = 1;
           }  
        }  
    	return type;
    }
    
    /**
     * The dialog must be built on the UI thread, so creation is posted there; it wraps the shared
     * activity.
     */
    public static void openUrlInGame(final String url){
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebViewDialog dialog = new WebViewDialog(AppActivity.instance, url);
                dialog.show();
            }
        }); 
    }
    
    /**
     * Hands the URL to whatever app handles a VIEW intent. Building and starting the intent is
     * posted to the UI thread.
     */
    public static void openUrlInBrowser(final String url){
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();        
                intent.setAction("android.intent.action.VIEW");    
                Uri content_url = Uri.parse(url);   
                intent.setData(content_url);  
                AppActivity.instance.startActivity(intent);
            }
        }); 
    }
    
    public static native void updateUserInfo();
    public static native void killApp();
    public static native void exitBaiduRet(boolean success);
    /**
     * bExit is passed through to UpdateManager.download unchanged; this class does not interpret
     * it.
     */
    public static void downloadUpdate(final String url, final boolean bExit){
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateManager updater = new UpdateManager(AppActivity.instance);
                updater.download(url, bExit);
            }
        }); 
    }
    

    /**
     * Request code for the image picker; the chosen image comes back through the activity's
     * onActivityResult with this code.
     */
    public static final int PICKPIC = 100;
    public static final int GETPIC = 101;
    public static void getLocalPic(){
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                AppActivity.instance.startActivityForResult(intent, PICKPIC);
            }
        });
    }
    /**
     * Native receiver for image bytes; len is passed along with the array.
     */
    public static native void transferPic(byte[] bytePhoto, int len);
    
    public static void vibrate(){
        Vibrator vibrator = (Vibrator)AppActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        // The system reads this as: wait 100 ms, then vibrate 400 ms. The -1 repeat index plays
        // the pattern once.
        long [] pattern = {100, 400};
        vibrator.vibrate(pattern, -1);
    }
    
    /**
     * flag is 1 for a sent message and 0 for a failure. The paycode slot receives the goods name
     * from sendSMS.
     */
    public static native void sendSMSisOK(int flag, String paycode, int userdata);
    
    /**
     * Registers a one-shot receiver before sending, so the sent-status broadcast cannot arrive
     * before anyone is listening. The native side learns the outcome through sendSMSisOK.
     */
    public static void sendSMS(final String phone, final String message, final String goodsname, final int source) {

        String SENT_SMS_ACTION="SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Request code 0 with the same action string means repeated calls share one PendingIntent.
        PendingIntent sentPI = PendingIntent.getBroadcast(AppActivity.instance, 0, sentIntent, 0);

        AppActivity.instance.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                // Result codes other than OK and the three listed errors produce no native
                // callback, but the receiver is still removed.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                    AppActivity.instance.runOnGLThread(new Runnable() {
        		        @Override
        		        public void run() {
        		        	sendSMSisOK(1, goodsname, source);
        		        }
    		        });
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    AppActivity.instance.runOnGLThread(new Runnable() {
        		        @Override
        		        public void run() {
        		            sendSMSisOK(0, goodsname, source);
        		        }
    		        });
                        break;
                    default:
                        break;
                }
                // Unregisters after the first status broadcast, so each call's receiver handles
                // exactly one result.
                AppActivity.instance.unregisterReceiver(this);
            }
        }, new IntentFilter(SENT_SMS_ACTION));

        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phone, null, message, sentPI, null);
    }

    /**
     * Existence check only: any successful package lookup counts as installed, and only
     * NameNotFoundException means false.
     */
    public static boolean isInstallApp(String packageName) {
        PackageManager pm = AppActivity.instance.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    public static void launchApp(String packageName) {
        // Does nothing when the package has no launch intent, for example when it is not
        // installed.
        Intent mIntent = AppActivity.instance.getPackageManager().getLaunchIntentForPackage(packageName);  
        if(mIntent != null)
        {
            AppActivity.instance.startActivity(mIntent);
            // Native cleanup runs before the process is killed, and the other app has already been
            // started.
            LocalInfo.killApp();
            android.os.Process.killProcess(android.os.Process.myPid());
            AppActivity.instance.finish();
        }
    }

    /**
     * pmod selects the payment channel. Modes without a case here are silently ignored.
     */
    public static void payBymode(final String pdealno, final String swiftnumber, final String goodsname, final int pmod, final float price){
         switch(pmod){
        case ZHI_FU_BAO:
                alipayPay.AlipayPay.pay(pdealno, swiftnumber, goodsname, pmod, price);
                break;
        case YIN_LIAN:
                AppActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // swiftnumber is passed to the UnionPay plugin as its transaction number;
                        // the last argument selects the plugin's mode.
                        UPPayAssistEx.startPayByJAR(AppActivity.instance, PayActivity.class, null, null, swiftnumber, "00");
                    }
                }); 
                break;
        case WX_PAY:
                    AppActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	try {
                        	// Without the wallet app, the user sees a toast and the native pay
                        	// view is reopened after a delay through callShowPayView.
                        	if(!AppActivity.msgApi.isWXAppInstalled()){
		                		Toast.makeText(AppActivity.instance, "您的手机没有安装微信，请下载安装后再试！", Toast.LENGTH_LONG).show();
		                		callShowPayView();
		                	}else{
		                		// For this mode, swiftnumber must be a JSON object with prepayId,
		                		// nonceStr, timeStamp, package and sign. A missing key throws and
		                		// is only printed, so no request is sent.
		                		JSONObject json = new JSONObject(swiftnumber);
		                		
		                		PayReq req = new PayReq();					
		                		req.appId			= AppActivity.WX_APPID;
		                		req.partnerId			= AppActivity.WX_PARTNER_ID;
		                		req.prepayId		= json.getString("prepayId");
		                		req.nonceStr            = json.getString("nonceStr");
		                		req.timeStamp		= json.getString("timeStamp");
		                		req.packageValue	= json.getString("package");
		                		req.sign			= json.getString("sign");
		                		
		                		// The deal number rides along in extData so it can be matched when
		                		// the payment response comes back.
		                		req.extData	= pdealno;
		                		AppActivity.msgApi.sendReq(req);
		                	}
		                } catch (Exception e) {
		                        e.printStackTrace();
		                }
                        }
                    }); 
                    break;    
        default:
                break;
        }
    }

    static public void loginQQ(String info){

    }

    static public void getQQUserInfo(String info, JSONObject json){

    }

    /**
     * Forwards a login result to native code on the GL thread.
     */
    static private void onQQRet(final String ret){
        AppActivity.instance.runOnGLThread(new Runnable(){
            public void run(){
                loginQQRet(ret);
            }
        });
    }

   

    static public native void loginQQRet(String ret);

    /**
     * Shows the SDK's exit flow; whatever response arrives, the activity is finished and the
     * process killed. The script argument is not used.
     */
    static public void exitBaidu(String script){
    	 AppActivity.instance.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 DKPlatform.getInstance().bdgameExit(AppActivity.instance, new IDKSDKCallBack() {
                     @Override
                     public void onResponse(String paramString) {
                     	try {  
                     	      AppActivity.instance.finish();
                         	  android.os.Process.killProcess(android.os.Process.myPid());
                           }catch(Exception e) {
                             e.printStackTrace();
                           }
                     }
                 });
           }
       }); 
    }

    /**
     * The action string names the target service. seconds goes in as a long extra called
     * "waitTime".
     */
    static public void startMatchService(final long seconds) {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.gangswz.LandCard.MatchService");
                intent.putExtra("waitTime", seconds);
                AppActivity.instance.startService(intent);
            }
        });
    }

    /**
     * Stops the service by the same action string that startMatchService uses.
     */
    static public void stopMatchService() {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 AppActivity.instance.stopService(new Intent("com.gangswz.LandCard.MatchService"));
            }
        });
    }

    /**
     * Public and unset here, so getUUID returns null until something assigns it.
     */
    static public String UUID;
    static public String getUUID(){
        return UUID;
    }

    /**
     * The line number is often unavailable; null is turned into "" so callers always get a string.
     */
    static public String getNativePhoneNumber(){
        TelephonyManager tm = (TelephonyManager)AppActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
        String NativePhoneNumber = tm.getLine1Number();
         if (NativePhoneNumber == null){
             NativePhoneNumber = "";
        }
        return NativePhoneNumber;
    }

    /**
     * The download is started from the UI thread. Its completion callback hops to the GL thread
     * before calling native code, because the callback thread is up to GameResLoader.
     */
    public static void downloadRes(final String url, final String name, final String tips, final int resId){
        AppActivity.instance.runOnUiThread(new Runnable(){
            public void run(){
                GameResLoader.getInstance(AppActivity.instance).startDownload(resId, url, name, tips, new ResLoaderCallback() {
                            @Override
                            public void onResult(final boolean isSuccessed, final int resId, final String resDir) {
                                AppActivity.instance.runOnGLThread(new Runnable(){
                                    public void run(){
                                        onResLoaderResult(isSuccessed, resId, resDir);
                                    }
                                });
                            }
                        });
            }
        });
    }

    public static native void onResLoaderResult(boolean isSuccessed, int resId, String resDir);

    /**
     * A Handler bound to the main looper delays the native call by 500 ms. The message's what
     * value 0 is not inspected. After the delay, the call is posted to the GL thread.
     */
    static public void callShowPayView(){
    	AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Handler mHandler = new Handler(AppActivity.instance.getMainLooper()){ 
            		@Override
            		public void handleMessage(Message msg) {
            			super.handleMessage(msg);
            			// 处理消息
            			AppActivity.instance.runOnGLThread(new Runnable(){
		                	public void run(){
		                		callJNIShowPayView();
		                	}
		                });
            			
            		}
            	};
            	//延迟半秒再发送消息。
            	mHandler.sendEmptyMessageDelayed(0, 500); 
            }
        });
    }

    public static native void callJNIShowPayView();
}
