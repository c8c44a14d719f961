package com.neusoft.nbweather.data;

/**
 * 城市数据（城市列表与城市查询结果中的一项）
 */
public class nb_RetDataCity {
    private String city;
    private String area_code;
    private String prov;
    private String first_pinyin;
    private String all_pinyin;

    public String getCity() {
        return city;
    }

    public String getArea_code() {
        return area_code;
    }

    public String getProv() {
        return prov;
    }

    public String getFirst_pinyin() {
        return first_pinyin;
    }

    public String getAll_pinyin() {
        return all_pinyin;
    }

}
