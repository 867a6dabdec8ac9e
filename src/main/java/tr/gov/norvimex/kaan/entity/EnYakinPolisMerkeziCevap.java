/*
 * Holds one reply: a success flag, a message and a list of PolisMerkeziBilgileri places, each
 * filled through its setter.
 */
package tr.gov.norvimex.kaan.entity;

import java.util.ArrayList;

public class EnYakinPolisMerkeziCevap {
    /**
     * False when never set.
     */
    private boolean Success;
    private String Message;
    /**
     * Null until set, so a reader can get null as well as an empty list.
     */
    private  ArrayList<PolisMerkeziBilgileri> YakinMerkezler;

    public String getMessage() {
        return Message;
    }

    public ArrayList<PolisMerkeziBilgileri> getYakinMerkezler() {
        return YakinMerkezler;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public void setYakinMerkezler(ArrayList<PolisMerkeziBilgileri> yakinMerkezler) {
        YakinMerkezler = yakinMerkezler;
    }
}
