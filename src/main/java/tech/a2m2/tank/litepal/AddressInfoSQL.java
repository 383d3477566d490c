/*
 * LitePal-persisted entity with a single field, the country code, read and written through its
 * getter and setter.
 */
package tech.a2m2.tank.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * Where the phone's network address is located; countryId is a country code such as "CN".
 */
public class AddressInfoSQL extends LitePalSupport {

    private String countryId;

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }
}
