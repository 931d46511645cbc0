// Stand-in for the Baidu location SDK: a located address, as the run or a test sets it.
package com.baidu.location;

public class BDLocation {
    private final String province, city, district, street, streetNumber;

    public BDLocation(String province, String city, String district, String street, String streetNumber) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
    }

    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNumber() { return streetNumber; }
}
