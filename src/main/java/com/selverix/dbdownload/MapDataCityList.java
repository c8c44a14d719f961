/*
 * Fetches the downloadable city list from a map-data server and keeps it in memory for lookup.
 * makeCityList posts the app and data versions as JSON through executePost, then parses the reply
 * into CityRec entries in mCityRecList, merging the map and navigation packages of a zone into one
 * record. findCityByCode, searchCity and getCityList only read that list, so until makeCityList
 * succeeds they see an empty list. One shared instance comes from instance(...), while the server
 * address is static and applies to every request.
 */
package com.selverix.dbdownload;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapDataCityList {
    private static final String NEU_SERVER = "http://203.0.113.10";
    private static final String NEU_URL = "/cgi-bin/DownloadList.cgi";
    private static final String YT_URL = "http://203.0.113.11:3003/download/queryCityList";

    private static MapDataCityList mInstance = null;

    // Map-data server (list and package downloads); NEU_SERVER unless set to another address.
    private static String mServer = NEU_SERVER;

    public static void setServer(String server) {
        mServer = server;
    }

    public static String getServer() {
        return mServer;
    }

    /**
     * Creates the shared instance on the first call only; later calls return it unchanged and
     * ignore their arguments.
     */
    public static MapDataCityList instance(String appVer, String dataVer) {
        if (mInstance == null) {
            mInstance = new MapDataCityList(appVer, dataVer);
        }
        return mInstance;
    }

    /**
     * Returns null until instance(...) has run.
     */
    public static MapDataCityList getInstance() {
        return mInstance;
    }

    /**
     * Filled only by makeCityList; getCityList hands out this same list object, so holders of it
     * see later clears and refills.
     */
    List<CityRec> mCityRecList = new ArrayList<CityRec>();

    private String appVersion;
    private String dataVersion;

    public MapDataCityList() {
    }

    public MapDataCityList(String appVer, String dataVer) {
        appVersion = appVer;
        dataVersion = dataVer;
    }

    /**
     * Returns the version sent with the next request, which makeCityList replaces with the
     * server's topVersion after a successful reply.
     */
    public String getNetworDBVer() {
        return dataVersion;
    }

    /**
     * Linear scan that returns the first record whose district code matches, or null when none
     * does.
     */
    public CityRec findCityByCode(int distCode) {
        CityRec cityRec = null;

        for (int i = 0; i < mCityRecList.size(); i++) {
            cityRec = mCityRecList.get(i);

            if (distCode == cityRec.mDistCode) return cityRec;
        }
        return null;
    }

    /**
     * If the first character of the upper-cased key is A to Z, the key is treated as pinyin
     * initials and matched as a substring of mNameFirst; any other key is matched against mName.
     * For example "bj" becomes "BJ" and matches a record whose initials contain BJ. The key must
     * be non-empty, because charAt(0) is read unconditionally.
     */
    public List<CityRec> searchCity(String key) {
        List<CityRec> cityList = new ArrayList<CityRec>();
        String s = key.toUpperCase();
        boolean isFirstPy = false;
        char c = s.charAt(0);
        if (c >= 'A' && c <= 'Z') {
            isFirstPy = true;
        }

        for (int i = 0; i < mCityRecList.size(); i ++) {
            CityRec rec = mCityRecList.get(i);
            if (isFirstPy) {
                if (rec.mNameFirst.contains(s)) {
                    cityList.add(rec);
                }
            } else {
                if (rec.mName.contains(s)) {
                    cityList.add(rec);
                }
            }
        }
        return cityList;
    }

    public List<CityRec> getCityList() {
        return mCityRecList;
    }

    public boolean makeCityList() throws Exception {
        // Cleared up front, so a failed or throwing call leaves the list empty rather than stale.
        mCityRecList.clear();

        final JSONObject jObj = new JSONObject();

        jObj.put("appVersion", appVersion);
        jObj.put("dataVersion", dataVersion);

        // reqTime is 14 digits, from year down to seconds, in the device's default time zone.
        long now = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        java.sql.Date curDate = new java.sql.Date(now);
        String nowStr = formatter.format(new java.sql.Date(now));
        jObj.put("reqTime", nowStr);

        String url = mServer + NEU_URL;
        String response = executePost(url, jObj.toString());

        // executePost returns null on any I/O failure, which ends here as a false result.
        if (TextUtils.isEmpty(response)) {
            return false;
        }

        // A reply that lacks any of the keys read below throws JSONException out of this method
        // instead of returning false.
        JSONObject retObj = new JSONObject(response);
        if (retObj.getInt("status") != 200) {
            return false;
        }

        JSONObject result = retObj.getJSONObject("result");
        // The server's top version replaces dataVersion, so the next request reports it.
        dataVersion = result.getString("topVersion");
        JSONArray cityList = result.getJSONArray("cityList");
        int size = cityList.length();

        for (int i = 0; i< size; i++) {
            JSONObject object = cityList.getJSONObject(i);
            String name = object.getString("nameCn");
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            // Names are cut to 10 characters before the checks below, so those checks see only the
            // shortened name.
            if (name.length() > 10) {
                name = name.substring(0, 10);
            }

            // Entries matching these region markers are skipped, and the four bare municipality
            // names then get the 市 suffix.
            if (name.contains("直辖县级行政单位")) {
                continue;
            }
            if (name.contains("香港") || name.contains("澳门") || name.contains("台湾")) {
                continue;
            }
            if (name.equals("北京")) name = "北京市";
            if (name.equals("上海")) name = "上海市";
            if (name.equals("天津")) name = "天津市";
            if (name.equals("重庆")) name = "重庆市";

            String nameFirst = object.getString("namePinyinFirst");
            int distCode = object.getInt("distCode");
            JSONObject obj2 = object.getJSONObject("id");
            int mapKind = obj2.getInt("mapKind");
            // Convert the server's map kind index into a bit flag
            switch (mapKind) {
                case 0:
                    mapKind = 1;
                    break;
                case 1:
                    mapKind = 2;
                    break;
                case 2:
                    mapKind = 4;
                    break;
                case 3:
                    mapKind = 8;
                    break;
                // Any other kind is printed and the entry skipped, so only kinds 0 to 3 reach the
                // record-building code below.
                default:
                    System.out.println("===" + mapKind);
                    continue;
            }

            int zoneCode = obj2.getInt("zoneCode");
            JSONObject sz = object.getJSONObject("sz");
            int zipSize = sz.getInt("zipSize");

            CityRec rec = new CityRec();

            // Kinds 1 and 2 fill only mMapUnit. Only kind 2 is stored, inserted at index 0 so it
            // comes before the zone entries appended below.
            if (mapKind == 1 || mapKind == 2) {
                rec.mName = name;
                rec.mNameFirst = nameFirst;
                rec.mZoneCode = zoneCode;
                rec.mMapKind = mapKind;
                rec.mDistCode = distCode;

                rec.mMapUnit.mDataSize = zipSize;
                rec.mMapUnit.mMapKind = mapKind;
                rec.mMapUnit.mZoneCode = zoneCode;

                if (mapKind != 1) {
                    mCityRecList.add(0, rec);
                }
            } else {
                // Kinds 4 and 8 are merged per zone: the first stored record with the same
                // zoneCode takes the extra flag and unit. A zone listed with both a map (4) and a
                // nav (8) package therefore yields one record whose mMapKind carries both flags,
                // with the sizes in mMapUnit and mNavUnit.
                boolean find = false;
                CityRec tmpRec = null;

                for (int j = 0; j < mCityRecList.size(); j++) {
                    tmpRec = mCityRecList.get(j);
                    if (tmpRec.mZoneCode == zoneCode) {
                        find = true;
                        break;
                    }
                }

                if (!find) {
                    rec.mName = name;
                    rec.mNameFirst = nameFirst;
                    rec.mZoneCode = zoneCode;
                    rec.mDistCode = distCode;
                    if (mapKind == 4) {
                        rec.mMapKind |= CityUnit.MAP_DATA_KIND_MAP;
                        rec.mMapUnit.mDataSize = zipSize;
                        rec.mMapUnit.mMapKind = mapKind;
                        rec.mMapUnit.mZoneCode = zoneCode;
                    } else if (mapKind == 8) {
                        rec.mMapKind |= CityUnit.MAP_DATA_KIND_NAV;
                        rec.mNavUnit.mDataSize = zipSize;
                        rec.mNavUnit.mMapKind = mapKind;
                        rec.mNavUnit.mZoneCode = zoneCode;
                    }

                    mCityRecList.add(rec);
                } else {
                    if (mapKind == 4) {
                        tmpRec.mMapKind |= CityUnit.MAP_DATA_KIND_MAP;
                        tmpRec.mMapUnit.mDataSize = zipSize;
                        tmpRec.mMapUnit.mMapKind = mapKind;
                        tmpRec.mMapUnit.mZoneCode = zoneCode;
                    } else if (mapKind == 8) {
                        tmpRec.mMapKind |= CityUnit.MAP_DATA_KIND_NAV;
                        tmpRec.mNavUnit.mDataSize = zipSize;
                        tmpRec.mNavUnit.mMapKind = mapKind;
                        tmpRec.mNavUnit.mZoneCode = zoneCode;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Held from connect to return so that disHttpConnect can abort a request in progress; it is
     * reset to null only after a successful read.
     */
    private HttpURLConnection mConnection = null;

    /**
     * Does nothing once executePost has returned normally, because the field is then null.
     */
    public void disHttpConnect() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    /**
     * Posts jsonData as UTF-8 and returns the response body, or null on a malformed URL or any
     * IOException. The connect timeout is 60 seconds.
     */
    public String executePost(String strURL, String jsonData) {
        try {
            String retData;
            URL url = new URL(strURL);
            mConnection = (HttpURLConnection) url.openConnection();
            mConnection.setDoOutput(true);
            mConnection.setDoInput(true);
            mConnection.setUseCaches(false);
            mConnection.setInstanceFollowRedirects(true);
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("Accept", "application/json");
            mConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            mConnection.setConnectTimeout(60000);

            mConnection.connect();

            DataOutputStream out = new DataOutputStream(mConnection.getOutputStream());
            out.write(jsonData.toString().getBytes("utf-8"));
            out.flush();
            out.close();

            // With a known length the body is read as raw bytes and decoded as UTF-8;
            // getInputStream throws on an error status, which ends in null.
            int nLen = mConnection.getContentLength();
            if (nLen != -1) {
                InputStream inStream = mConnection.getInputStream();

                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] bs = new byte[512];
                int s = 0;
                while ((s = inStream.read(bs)) > 0) {
                    b.write(bs, 0, s);
                }

                retData = new String(b.toByteArray(), "UTF-8");
            } else {
                // Without a length, the status code chooses the normal or the error stream, the
                // text is decoded as GBK, and lines are joined with their line breaks removed.
                InputStream inputStream = null;
                if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = mConnection.getInputStream();
                } else {
                    inputStream = mConnection.getErrorStream();
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "gbk"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }

                retData = buffer.toString();
            }

            mConnection = null;
            return retData;
        } catch (MalformedURLException e) {

        } catch (IOException e) {

        }

        return null;
    }
}
