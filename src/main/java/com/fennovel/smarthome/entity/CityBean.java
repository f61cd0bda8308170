package com.fennovel.smarthome.entity;

/**
 * 百度逆地理编码的回复: status 为 0 时 result 中有国家、省、市
 */
public class CityBean {
    private int status;
    private Result result;

    public int getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private AddressComponent addressComponent;

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }
    }

    public static class AddressComponent {
        private String country;
        private String province;
        private String city;

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }
    }
}
