/*
 * Holds the fields of a config request: device-level String fields plus a list mdls of
 * RequestModuleDto entries. Neither class has logic beyond accessors; both are Serializable, and
 * @Keep guards the outer class from shrinking.
 */
package com.vivo.vcodeimpl.net;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class RequestConfigDto implements Serializable {

    private String did;
    private String cm;
    private String prd;
    private String svs;
    private String rom;
    private String vs;
    private String adro;
    private String type;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getCm() {
        return cm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public String getPrd() {
        return prd;
    }

    public void setPrd(String prd) {
        this.prd = prd;
    }

    public String getSvs() {
        return svs;
    }

    public void setSvs(String svs) {
        this.svs = svs;
    }

    public String getRom() {
        return rom;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public String getAdro() {
        return adro;
    }

    public void setAdro(String adro) {
        this.adro = adro;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getVs() {
        return vs;
    }

    /**
     * The value goes into the field vs, read back by getVs.
     */
    public void setVs(String version) {
        this.vs = version;
    }

    //module config request
    private List<RequestModuleDto> mdls;
    public List<RequestModuleDto> getMdls() {
        return mdls;
    }

    /**
     * Stored by reference, so later changes by the caller show through.
     */
    public void setMdls(List<RequestModuleDto> modules) {
        this.mdls = modules;
    }

    /**
     * Entries have setters only; setModuleVersion writes to mvs, and ctime and ptime are longs
     * that stay 0 when unset.
     */
    public static class RequestModuleDto implements Serializable{
        private String mid;
        private String mvs;
        private long ctime;
        private long ptime;

        public void setMid(String mid) {
            this.mid = mid;
        }

        public void setModuleVersion(String moduleVersion) {
            this.mvs = moduleVersion;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setPtime(long ptime) {
            this.ptime = ptime;
        }
    }
}
