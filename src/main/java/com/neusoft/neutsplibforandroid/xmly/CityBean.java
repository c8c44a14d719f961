/*
 * Plain data holder for one city record: an id, a kind, a name, a code, a province code and a
 * pinyin spelling, all kept as strings. Instances sort by pinyin through compareTo, so a list of
 * them can be ordered with Collections.sort.
 */
package com.neusoft.neutsplibforandroid.xmly;

public class CityBean implements Comparable<CityBean> {
    private String id;
    private String kind;
    private String city_name;
    private String city_code;
    private String city_province_code;
    private String city_name_pinyin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCity_province_code() {
        return city_province_code;
    }

    public void setCity_province_code(String city_province_code) {
        this.city_province_code = city_province_code;
    }

    public String getCity_name_pinyin() {
        return city_name_pinyin;
    }

    public void setCity_name_pinyin(String city_name_pinyin) {
        this.city_name_pinyin = city_name_pinyin;
    }

    @Override
    public String toString() {
        return "CityBean [id=" + id + ", kind=" + kind + ", city_name=" + city_name + ", city_code=" + city_code
                + ", city_province_code=" + city_province_code + ", city_name_pinyin=" + city_name_pinyin + "]";
    }

    public CityBean() {
    }

    /**
     * Sets all six fields at once, whereas the empty constructor leaves each one null until its
     * setter is called.
     */
    public CityBean(String id, String kind, String city_name, String city_code, String city_province_code, String city_name_pinyin) {
        this.id = id;
        this.kind = kind;
        this.city_name = city_name;
        this.city_code = city_code;
        this.city_province_code = city_province_code;
        this.city_name_pinyin = city_name_pinyin;
    }

    @Override
    public int compareTo(CityBean cityBean) {
        // Orders by pinyin with String.compareTo, which compares UTF-16 code units, so uppercase
        // letters sort before lowercase ones, e.g. "Zhengzhou" before "beijing". Both beans need a
        // non-null pinyin or a NullPointerException is thrown.
        return getCity_name_pinyin().compareTo(cityBean.getCity_name_pinyin());
    }
}
