/*
 * Builds one Entity from a rule entry: the entity type string chooses the Entity subclass, and the
 * strategy string chooses the Masker handed to its constructor. The masker is built before the
 * type is checked, so an unknown entity type still creates a masker, which is discarded when
 * createEntity returns null. DesenManager calls createEntity once per key of the rule JSON and
 * drops null results. A single shared instance is reached through getInstance.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.desen.entity.AddressEntity;
import com.vivo.vcodeimpl.desen.entity.CreditCardEntity;
import com.vivo.vcodeimpl.desen.entity.EmailEntity;
import com.vivo.vcodeimpl.desen.entity.Entity;
import com.vivo.vcodeimpl.desen.entity.IdCardEntity;
import com.vivo.vcodeimpl.desen.entity.NameEntity;
import com.vivo.vcodeimpl.desen.entity.PhoneNumEntity;
import com.vivo.vcodeimpl.desen.entity.SalaryEntity;
import com.vivo.vcodeimpl.desen.entity.UrlEntity;
import com.vivo.vcodeimpl.desen.mask.EmptyMasker;
import com.vivo.vcodeimpl.desen.mask.HmacSha256Strategy;
import com.vivo.vcodeimpl.desen.mask.MaskStrategy;
import com.vivo.vcodeimpl.desen.mask.Masker;
import com.vivo.vcodeimpl.desen.mask.TypedMasker;

public class EntityFactory {

    private static class InstanceHolder {
        private static EntityFactory instance = new EntityFactory();
    }

    public static EntityFactory getInstance() {
        return InstanceHolder.instance;
    }

    private EntityFactory() {
    }

    /**
     * Returns null for an empty type or for one outside the eight recognised names. Matching is
     * case-sensitive, so "Email" is not recognised.
     */
    public Entity createEntity(String entityType, String strategyType){
        if (TextUtils.isEmpty(entityType)) {
            return null;
        }

        Masker masker = createStrategy(entityType, strategyType);
        Entity entity = null;

        switch (entityType){
            case "name":
                entity = new NameEntity(masker);
                break;
            case "phoneNum":
                entity = new PhoneNumEntity(masker);
                break;
            case "email":
                entity = new EmailEntity(masker);
                break;
            case "idCard":
                entity = new IdCardEntity(masker);
                break;
            case "creditCard":
                entity = new CreditCardEntity(masker);
                break;
            case "address":
                entity = new AddressEntity(masker);
                break;
            case "salary":
                entity = new SalaryEntity(masker);
                break;
            case "url":
                entity = new UrlEntity(masker);
                break;
            default:
                LogUtil.i(DesenManager.TAG, "no match entity");
                break;
        }

        return entity;
    }

    private Masker createStrategy(String entityType, String strategyType) {
        // An empty or missing strategy falls back to EmptyMasker, the same class chosen for
        // "remove" and for any unrecognised name such as "Mask", since the switch is
        // case-sensitive.
        if (TextUtils.isEmpty(strategyType)) {
            return new EmptyMasker();
        }
        Masker masker;
        switch (strategyType){
            case "mask":
                masker = new MaskStrategy();
                break;
            case "remove":
                masker = new EmptyMasker();
                break;
            case "hmacSha256":
                masker = new HmacSha256Strategy();
                break;
            case "fixedMask":
                // fixedMask is the only strategy whose masker receives the entity type, e.g. new
                // TypedMasker("email") for an {"email":"fixedMask"} entry.
                masker = new TypedMasker(entityType);
                break;
            default:
                masker = new EmptyMasker();
                break;
        }
        return masker;
    }

}
