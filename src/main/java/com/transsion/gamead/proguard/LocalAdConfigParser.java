/*
 * Decides whether a locally stored ad source override applies. cacheLocalAdConfig keeps the
 * highest-version config, validates it, rolls a percentage chance and checks the app key and SIM
 * country. It then stores either a compact hit record or an empty string under HitLocalAdConfig.
 * The constructor reads that record and sets hitAdSource when its network condition matches the
 * current connection, erasing the record if it fails to parse.
 */
package com.transsion.gamead.proguard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.bean.LocalAdHitConfigBean;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.EncryptSP;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LocalAdConfigParser {

    /**
     * Stays null unless the constructor finds a matching hit record.
     */
    public Integer hitAdSource=null;

    /**
     * Allowed values of the nets field after upper-casing.
     */
    public final ArrayList netTypes;

    public LocalAdConfigParser() {
        this.netTypes=new ArrayList();
        netTypes.add("Y");
        netTypes.add("N");
        netTypes.add("ALL");
        GameAdLog.debug("GAD_Process","Update local ad config.");
        String configInfo= EncryptSP.getString("HitLocalAdConfig","");
        // An empty record means the last cacheLocalAdConfig run did not hit, so hitAdSource stays
        // null.
        if (TextUtils.isEmpty(configInfo)){
            GameAdLog.debug("GAD_Process", "Had not hit local config.");
            return;
        }
        try {
            GameAdLog.debug("GAD_Info","Parse local ad config.");
            LocalAdHitConfigBean localConfig=new Gson().fromJson(configInfo,LocalAdHitConfigBean.class);
            String typeLocal=localConfig.networkType;
            int adSourceLocal=localConfig.adSourceType;
            // A network type of "all", in any case, applies regardless of connectivity.
            if ("All".equalsIgnoreCase(typeLocal)){
                hitAdSource=adSourceLocal;
                GameAdLog.secretDebug("GAD_Interstitial","Hit local advertising configuration strategy = "+hitAdSource);
                boolean configReady=AdConfigHelper.configReady;
                return;
            }
            Context app= GameCoreInitializer.getApp();
            ConnectivityManager connectivityManager = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            boolean connect = info != null && info.isConnected();
            // "Y" applies only while a network is connected, and "N" only while none is. For
            // example, "y" while offline leaves hitAdSource null.
            if ((connect && "Y".equalsIgnoreCase(typeLocal)) ||
                    (!connect && "N".equalsIgnoreCase(typeLocal))){
                hitAdSource=adSourceLocal;
                GameAdLog.secretDebug("GAD_Interstitial","Hit local advertising configuration strategy = "+hitAdSource);
                boolean configReady=AdConfigHelper.configReady;
                return;
            }
            GameAdLog.secretDebug("GAD_Interstitial","The current state does not meet the hit criteria.");
        }catch (Exception ex){
            // A record that cannot be parsed is erased, so later constructions do not parse it
            // again.
            EncryptSP.putString("HitLocalAdConfig","");
        }
    }

    /**
     * Synchronized so two callers cannot interleave the read-compare-write of the stored config.
     */
    public final synchronized void cacheLocalAdConfig(JSONObject configJson){
        String parseMessage="Parse local ad config = "+configJson;
        if (GameAdLog.debugEnabled){
            Log.println(Log.INFO,"GAD_Info",parseMessage);
        }
        try{
            // A missing version reads as -1.
            int version=configJson.optInt("version",-1);
            String localVersionInfo=EncryptSP.getString("LocalAdConfigInfo","");
            if (TextUtils.isEmpty(localVersionInfo)){
                EncryptSP.putString("LocalAdConfigInfo",configJson.toString());
            }else {
                JSONObject localJson=new JSONObject(localVersionInfo);
                // The stored config is replaced only when the incoming version is strictly higher.
                // A stored 2 with an incoming 3 is replaced; an incoming 2 keeps the stored copy.
                if (localJson.optInt("version",-1)<version){
                    EncryptSP.putString("LocalAdConfigInfo",configJson.toString());
                }
            }

            //解析配置参数
            String configInfo=EncryptSP.getString("LocalAdConfigInfo","");
            if (TextUtils.isEmpty(configInfo)){
                GameAdLog.error("GAD_Info","Had no local ad config info.");
                EncryptSP.putString("HitLocalAdConfig","");
                return;
            }
            // Validation reads the stored copy, which holds the higher version and is not
            // necessarily configJson.
            JSONObject storedConfig=new JSONObject(configInfo);
            int adSource=storedConfig.optInt("adSource",-1);
            // Valid sources are 0 to 3. Each failed check writes an empty hit record, so an
            // earlier hit cannot survive.
            if (adSource>3||adSource<0){
                GameAdLog.error("GAD_Info","Can not get ad source param.");
                EncryptSP.putString("HitLocalAdConfig","");
                return;
            }
            JSONArray appKeyJson=storedConfig.optJSONArray("appkey");
            if (appKeyJson==null||appKeyJson.length()==0){
                GameAdLog.secretDebug("GAD_Info","Can not get appKey param.");
                EncryptSP.putString("HitLocalAdConfig","");
                return;
            }
            JSONArray countryJson =storedConfig.optJSONArray("country");
            if (countryJson ==null|| countryJson.length()==0){
                GameAdLog.error("GAD_Info","Can not get country param.");
                EncryptSP.putString("HitLocalAdConfig","");
                return;
            }
            int hit=storedConfig.optInt("hit",-1);
            // hit is a percentage from 0 to 100.
            if (hit<0||hit>100){
                GameAdLog.error("GAD_Info","Can not get hit param.");
                EncryptSP.putString("HitLocalAdConfig","");
                return;
            }
            String nets=storedConfig.optString("nets");
            if (TextUtils.isEmpty(nets)){
                GameAdLog.error("GAD_Info","Can not get nets param.");
                EncryptSP.putString("HitLocalAdConfig","");
                return;
            }
            String upperNets=nets.toUpperCase();
            if (!netTypes.contains(upperNets)){
                GameAdLog.error("GAD_Info","Nets param is illegal.");
                EncryptSP.putString("HitLocalAdConfig","");
                return;
            }

            // nextInt(100) yields 0 to 99, so hit=30 passes for 30 of the 100 values. hit=0 never
            // passes and hit=100 always does.
            if (new Random().nextInt(100)>=hit){
                EncryptSP.putString("HitLocalAdConfig","");
                GameAdLog.debug("GAD_Info","Unable to hit configuration.");
                return;
            }
            String appKey= GameCoreInitializer.get().appKey;
            boolean keyMatch=false;
            // An empty app key cannot match any entry, so keyMatch stays false.
            if (!TextUtils.isEmpty(appKey)){
                for (int index=0;index<appKeyJson.length();index++){
                    String item=appKeyJson.optString(index,"");
                    if (appKey.equalsIgnoreCase(item)){
                        keyMatch=true;
                        break;
                    }
                }
            }
            boolean countryMatch=false;
            String countryCache=countryJson.optString(0);
            // A first country entry of "all" matches every device without reading the SIM.
            if ("all".equalsIgnoreCase(countryCache)){
                countryMatch=true;
            }else {
                Context ctx= GameCoreInitializer.getApp();
                String countryCurrent="";
                try {
                    TelephonyManager manager=(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
                    String localCountry=manager.getSimCountryIso();
                    if (!TextUtils.isEmpty(localCountry)){
                        localCountry=localCountry.toUpperCase();
                        countryCurrent=localCountry;
                    }
                }catch (Exception ex){
                    // Without a SIM country the country list cannot match.
                }
                // An empty or unreadable SIM country leaves countryCurrent empty, so the loop is
                // skipped and countryMatch stays false.
                if (!TextUtils.isEmpty(countryCurrent)){
                    for (int index=0;index< countryJson.length();index++){
                        countryCache= countryJson.optString(index,"");
                        if(countryCurrent.equalsIgnoreCase(countryCache)){
                            countryMatch=true;
                            break;
                        }
                    }
                }
            }

            // Both the app key and the country must match for a hit.
            if (!keyMatch||!countryMatch){
                GameAdLog.debug("GAD_Info","Unable to match current application configuration.");
                EncryptSP.putString("HitLocalAdConfig","");
                return;
            }
            GameAdLog.secretDebug("GAD_Interstitial","Config local ad source config ,ad source = "+adSource+",net = "+nets);
            // nets is stored as given, not upper-cased; the constructor compares it ignoring case.
            EncryptSP.putString("HitLocalAdConfig",new Gson().toJson(new LocalAdHitConfigBean(adSource,nets)));
        }catch (Exception ex){
            GameAdLog.error("GAD_Info","Can not parse local ad config cache info. Error message = "+ex.getMessage());
        }
    }
}
