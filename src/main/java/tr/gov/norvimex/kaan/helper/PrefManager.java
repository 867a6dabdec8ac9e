/*
 * Keeps the signed-in user's details and two login-state flags in one shared-preferences file. The
 * constructor opens the file and a single editor that every write method shares, and each write
 * commits at once. createLogin stores the user while waiting for SMS, and createLoginSMS stores
 * the same fields as fully logged in. The getters read them back with null or false defaults.
 */
package tr.gov.norvimex.kaan.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

public class PrefManager {


    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MOD=0;
    private static final String PREF_NAME = "Kaan";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_IS_WAITING_FOR_SMS = "isWaitingForSms";

    private static final String KEY_TC = "kimlikNo";
    private static final String KEY_AD = "ad";
    private static final String KEY_SOYAD = "soyad";
    private static final String KEY_DOGUM_YILI = "dogumYili";
    private static final String KEY_CEP="cepTelefonu";
    private static final String KEY_ID="kisiId";

    public PrefManager(Context context){
        this._context = context;
        pref=_context.getSharedPreferences(PREF_NAME,PRIVATE_MOD);
        editor=pref.edit();
    }

    /**
     * Removes every key, flags included, so afterwards isLoggedIn and isWaitingForSms both return
     * false and getUserDetails returns null values.
     */
    public void clearSession(){
        editor.clear();
        editor.commit();
    }

    /**
     * The flags are set to not logged in and waiting for SMS; createLoginSMS writes the same
     * fields with both flags reversed.
     */
    public void createLogin(String ad, String soyad, String tcNo, String dogumTarihi,String cepTel,String kisiId){

        editor.putString(KEY_AD,ad);
        editor.putString(KEY_SOYAD,soyad);
        editor.putString(KEY_TC,tcNo);
        editor.putString(KEY_DOGUM_YILI,dogumTarihi);
        editor.putString(KEY_CEP,cepTel);
        editor.putString(KEY_ID,kisiId);
        editor.putBoolean(KEY_IS_LOGGED_IN,false);
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS,true);
        Log.e("createLogin", "PrefMgr createLogin");
        editor.commit();
    }

    public void createLoginSMS(String ad, String soyad, String tcNo, String dogumTarihi,String cepTel,String kisiId){

        editor.putString(KEY_AD,ad);
        editor.putString(KEY_SOYAD,soyad);
        editor.putString(KEY_TC,tcNo);
        editor.putString(KEY_DOGUM_YILI,dogumTarihi);
        editor.putString(KEY_CEP,cepTel);
        editor.putString(KEY_ID,kisiId);
        editor.putBoolean(KEY_IS_LOGGED_IN,true);
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS,false);
        Log.e("createLoginSMS", "PrefMgr createLoginSMS");
        editor.commit();
    }

    public String getCepTelefonu(){
        return pref.getString(KEY_CEP,null);
    }

    /**
     * Missing keys map to null. Every entry is keyed by its preference key except the phone
     * number, which is put under "cepTel", not "cepTelefonu".
     */
    public HashMap<String,String> getUserDetails(){
        HashMap<String,String>user=new HashMap<String, String>();
        Log.e("getUserDetails", "PrefMgr getUserDetails" + pref.getString(KEY_AD, null));
        user.put(KEY_AD,pref.getString(KEY_AD,null));
        user.put(KEY_SOYAD,pref.getString(KEY_SOYAD,null));
        user.put(KEY_TC,pref.getString(KEY_TC,null));
        user.put(KEY_DOGUM_YILI,pref.getString(KEY_DOGUM_YILI,null));
        user.put("cepTel",pref.getString(KEY_CEP,null));
        user.put(KEY_ID,pref.getString(KEY_ID,null));
        return user;
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public boolean isWaitingForSms() {
        return pref.getBoolean(KEY_IS_WAITING_FOR_SMS, false);
    }

    public void setCepTelefonu(String cepTelefonu){
        editor.putString(KEY_CEP,cepTelefonu);
        editor.commit();
    }

    public void setIsWaitingForSms(boolean isWaiting) {
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting);
        editor.commit();
    }
}
