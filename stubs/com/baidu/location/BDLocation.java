// Stand-in for the Baidu location SDK's BDLocation: one fix with its address parts (null when the
// address was not asked for or no fix was possible).
package com.baidu.location;

/**
 * Only address parts here; Baidu's BDLocation also gives coordinates and a location type code.
 */
public class BDLocation {
    private final String[] address;

    BDLocation(String[] address) {
        this.address = address;
    }

    private String part(int i) {
        return address == null ? null : address[i];
    }

    public String getCountry() {
        return part(0);
    }

    public String getProvince() {
        return part(1);
    }

    public String getCity() {
        return part(2);
    }

    public String getDistrict() {
        return part(3);
    }

    public String getStreet() {
        return part(4);
    }

    public String getAddrStr() {
        return address == null ? null : address[0] + address[1] + address[2] + address[3] + address[4];
    }
}
