/*
 * Holds report fields: JsPostPacker fills one through CommonParams, clears six fields and turns it
 * into JSON with GsonUtils.toJson2. The nested PostEvent list holds per-event values set one by
 * one. Neither class has logic beyond accessors, and both are Serializable.
 */
package com.vivo.vcodeimpl.net;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class PostEventDataDto implements Serializable{
    /**
     * Every field except the events list is a String, so a value never set stays null.
     */
    private String e;
    private String prd;
    private String osn;
    private String osv;
    private String model;
    private String rom;
    private String tier;
    private String mpkg;
    /**
     * mvn, mvc, cm, mid, tr and adro are all set back to null by JsPostPacker.addCommonParams
     * after CommonParams fills the object.
     */
    private String mvn;
    private String mvc;
    private String cm;
    private String et;
    private String mid;
    private String gaid;
    /**
     * Its getter is isGaid_limited rather than a get form, and it returns the String as stored.
     */
    private String gaid_limited;
    private String guid;
    private String oaid;
    private String adro;
    private String aaid;
    private String vaid;
    private String svs;
    private String p;
    private String custom;
    private String s1Time;
    private String s1Type;
    private String s2Time;
    private String s2Type;
    private String sdk;
    private String implVer;
    private String did;
    private String ps;
    private String sn;
    private String tr;
    /**
     * Reached through getDType and setDType.
     */
    private String dType;
    private String nr;

    public String getNr() {
        return nr;
    }

    public void setNr(String networkRegion) {
        this.nr = networkRegion;
    }

    public String getTr() {
        return tr;
    }

    public void setTr(String timeRange) {
        this.tr = timeRange;
    }

    public String getAdro() {
        return adro;
    }

    public void setAdro(String adro) {
        this.adro = adro;
    }



    public String getPrd() {
        return prd;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }



    public String getDid() {
        return did;
    }

    /**
     * JsPostPacker sets this from CommonParams.getImei for the args entry "#@#did", after
     * fillCommonParams has run, so that value replaces any earlier one.
     */
    public void setDid(String did) {
        this.did = did;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String isGaid_limited() {
        return gaid_limited;
    }

    public void setGaid_limited(String gaid_limited) {
        this.gaid_limited = gaid_limited;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }



    public String getCm() {
        return cm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }



    public String getSvs() {
        return svs;
    }

    public void setSvs(String svs) {
        this.svs = svs;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getRom() {
        return rom;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getS1Time() {
        return s1Time;
    }

    public void setS1Time(String s1Time) {
        this.s1Time = s1Time;
    }

    public String getS1Type() {
        return s1Type;
    }

    public void setS1Type(String s1Type) {
        this.s1Type = s1Type;
    }

    public String getS2Time() {
        return s2Time;
    }

    public void setS2Time(String s2Time) {
        this.s2Time = s2Time;
    }

    public String getS2Type() {
        return s2Type;
    }

    public void setS2Type(String s2Type) {
        this.s2Type = s2Type;
    }

    public String getSdk() {
        return sdk;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public String getImplVer() {
        return implVer;
    }

    public void setImplVer(String implVer) {
        this.implVer = implVer;
    }

    public String getMpkg() {
        return mpkg;
    }

    public void setMpkg(String mpkg) {
        this.mpkg = mpkg;
    }

    public String getMvc() {
        return mvc;
    }

    public void setMvc(String mvc) {
        this.mvc = mvc;
    }

    public String getMvn() {
        return mvn;
    }

    public void setMvn(String mvn) {
        this.mvn = mvn;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public String getOsn() {
        return osn;
    }

    public void setOsn(String osn) {
        this.osn = osn;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getE() {
        return e;
    }

    /**
     * JsPostPacker sets this from CommonParams.getEmmcId for the args entry "#@#e", after
     * fillCommonParams.
     */
    public void setE(String e) {
        this.e = e;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSn() {
        return sn;
    }

    /**
     * JsPostPacker sets this from SystemUtil.getSN for the args entry "#@#sn", after
     * fillCommonParams.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDType() {
        return dType;
    }

    public void setDType(String type) {
        this.dType = type;
    }

    //事件数据
    private List<PostEvent> events;

    public List<PostEvent> getEvents() {
        return events;
    }

    /**
     * The list is stored by reference, so later changes by the caller show through.
     */
    public void setEvents(List<PostEvent> events) {
        this.events = events;
    }

    /**
     * Per-event entry with setters only; nothing in this class reads the values back.
     */
    public static class PostEvent implements Serializable{
        private String did;
        private String sn;
        private String e;
        private String eventId;
        private String sct;
        private String sid;
        private String ms;
        /**
         * duration is a long, so an unset duration is 0 rather than null.
         */
        private long duration;
        private String params;
        private String tid;
        private String to;
        private String no;
        private String type;
        private String rid;
        private String preParams;

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setSct(String sct) {
            this.sct = sct;
        }

        public void setParams(String params) {
            this.params = params;
        }


        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setTo(String to) {
            this.to = to;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setMs(String ms) {
            this.ms = ms;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setPreParams(String preParams) {
            this.preParams = preParams;
        }

        /**
         * setEnv, setDid2 and setSn2 write to the fields e, did and sn, whose names differ from
         * the setters.
         */
        public void setEnv(String env) {
            this.e = env;
        }

        public void setDid2(String did2) {
            this.did = did2;
        }

        public void setSn2(String sn2) {
            this.sn = sn2;
        }
    }
}
