/*
 * Holds one city record as plain strings: the display name, area code, province and pinyin
 * spellings. Each constructor sets only its own subset of fields and leaves the rest null. prov
 * has no getter or setter, so it can be set only through the three-argument constructor and cannot
 * be read back through this class's methods.
 */
package com.neusoft.nbweather.bean;

/**
 * 城市实体类;
 */
public class nb_CityListBean {
    private String city;
    private String area_code;

    private String prov;
    /*
    * 城市拼音
    * */
    private String first_pinyin;
    /**
     * Full pinyin spelling, set only by the four-argument constructor or by setAll_pinyin.
     */
    private String all_pinyin;

    public nb_CityListBean() {
    }

    public nb_CityListBean(String city, String area_code, String first_pinyin, String all_pinyin) {
        this.city = city;
        this.area_code = area_code;
        this.first_pinyin = first_pinyin;
        this.all_pinyin = all_pinyin;
    }

    /**
     * Sets the province but leaves both pinyin fields null.
     */
    public nb_CityListBean(String city, String area_code, String prov) {
        this.city = city;
        this.area_code = area_code;
        this.prov = prov;
    }
    public nb_CityListBean(String city, String area_code) {
        this.city = city;
        this.area_code = area_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getFirst_pinyin() {
        return first_pinyin;
    }

    public void setFirst_pinyin(String first_pinyin) {
        this.first_pinyin = first_pinyin;
    }

    public String getAll_pinyin() {
        return all_pinyin;
    }

    public void setAll_pinyin(String all_pinyin) {
        this.all_pinyin = all_pinyin;
    }


}
