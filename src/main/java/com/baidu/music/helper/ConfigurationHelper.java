package com.baidu.music.helper;

import android.content.Context;
import android.os.Environment;

import com.baidu.music.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 配置信息辅助类，用于读写配置信息(单例模式).
 * 默认配置格式: config:value.
 * 批量配置格式: key1:value1
 *           key2:value2
 * note: key中不要包含":"，value中不要包含"\n".
 */
public class ConfigurationHelper {
    
    private static final String TAG = "Configuration";

    /**
     * 歌曲本地缓存目录名称
     */
    private static final String DIR_MUSIC = "/baidu/music";
    
    /**
     * 歌词默认目录名称
     */
    private static final String DIR_LYRIC = "/lyric";
    
    /**
     * 歌曲默认下载文件夹
     */
    private static final String DIR_DOWNLOAD = "/download";
    
    private static ConfigurationHelper mInstance;
    
    private Context mContext;
    
    private String mConfigFilename;
    
    private static final char SEPERATOR = ':';
    
    private Map<String, String> mConfig;
    
    /**
     * The config file sits in the app's private files directory, so it needs no storage permission
     * and is removed with the app's data.
     */
    private ConfigurationHelper(Context context) {
        mContext = context;
        mConfigFilename = mContext.getFilesDir().getAbsolutePath() + File.separator 
                        + "baidumusic_config";
    }


    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument. Synchronized so two first calls can't create two instances.
     */
    public static synchronized ConfigurationHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ConfigurationHelper(context); 
        }
        return mInstance;
    }

    /**
     * check the file whether exist
     * @param file file name
     * 
     * @return true if exist
     */
    private boolean isFileExsit(String file) {  
        File f = new File(file);
        return  f.exists();
    }
    
    /**
     * create the config file
     * @param file file name
     * @return true if created success
     */
    @SuppressWarnings("unused")
    private boolean createFile(String file) throws IOException {
        File f = new File(mConfigFilename);
        return f.createNewFile();
    }
    
    /**
     * write config to file immediately
     * @param config config key
     * @param value config value
     * 
     */
    public void writeConfig(String config, String value) throws IOException {
        if (!isFileExsit(mConfigFilename)) {
            createFile(mConfigFilename);
        }
        // FileWriter opens without append, so each call replaces the whole file with this single
        // line and drops every other key. A null key or value is written as the text "null".
        BufferedWriter writer = new BufferedWriter(new FileWriter(mConfigFilename));
        writer.write(new StringBuilder(String.valueOf(config)).append(SEPERATOR)
                .append(value).append("\n").toString());
        writer.close();
    }
    
    /**
     * batch write config into file immediately
     * @param config values to write
     */
    public void writeBatchConfig(Map<String, String> config) throws IOException {
        if (config != null) {
            if (!isFileExsit(mConfigFilename)) {
                createFile(mConfigFilename);
            }
            // This also truncates the file: afterwards it holds exactly the map's entries, in the
            // map's iteration order.
            BufferedWriter writer = new BufferedWriter(new FileWriter(mConfigFilename));
            Set<String> keys = config.keySet();
            for (String key : keys) {
                writer.write(new StringBuilder(String.valueOf(key)).append(SEPERATOR)
                        .append(config.get(key)).append("\n").toString());
            }
            
            writer.close();
        } else {
            LogUtil.d(TAG, "illegal params.");
        }
    }
    
    /**
     * batch write config into file immediately
     * @param keys key array
     * @param values value array
     */
    public void writeBatchConfig(String[] keys, String[] values) throws IOException {
        // Both arrays must be non-null and of equal length; otherwise nothing is written and the
        // call is only logged.
        if ((keys != null && values != null) && keys.length == values.length) {
            if (!isFileExsit(mConfigFilename)) {
                createFile(mConfigFilename);
            }
            BufferedWriter writer = new BufferedWriter(new FileWriter(mConfigFilename));
            for (int i=0; i<keys.length; i++) {
                // The first null key ends the loop, so later pairs are silently dropped. For keys
                // {"a", null, "c"} only "a" is written.
                if (keys[i] == null) {
                    break;
                }
                writer.write(new StringBuilder(keys[i]).append(SEPERATOR)
                        .append(values[i]).append("\n").toString());
            }
            writer.close();
        } else {
            LogUtil.d(TAG, "illegal params.");
        }
    }
    
    /**
     * read config value
     * @param config config key
     * 
     * @return the value of the key . 
     */
    public String readConfig(String config) {
        // The file is read again on every call, so a value written by another path is seen at
        // once.
        mConfig = loadConfig();
        if (mConfig != null) {
            return mConfig.get(config);
        }
        return null;
    }
    
    /**
     * load config from file
     */
    private Map<String, String> loadConfig() {
        BufferedReader reader = null;
        // A missing file gives null, not an empty map, so readConfig returns null for every key.
        Map<String, String> config = (!isFileExsit(mConfigFilename)) ?  null : new HashMap<String, String>();
        try {
            /* 如果配置存在，则读取配置 */
            if (config != null) {
                reader = new BufferedReader(new FileReader(mConfigFilename));
                
                String line = null;
                int pos = 0;
                String key = null;
                String value = null;
                while ((line = reader.readLine()) != null) {
                    // Each line must contain ':'. The split is at the first one, so a value may
                    // contain ':' but a key may not. "a:b:c" gives key "a" and value "b:c".
                    pos = line.indexOf(SEPERATOR);
                    key = line.substring(0, pos);
                    value = line.substring(pos + 1);
                    // For a duplicate key the later line wins.
                    config.put(key, value);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A read error discards the lines already read; callers get null, never a partial map.
            config = null;
        } catch (IOException e) { 
            e.printStackTrace();
            config = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                   //do nothing local;
                }
            }
        }
        
        return config;
    }
    
    /**
     * get the base directory of baidu music
     * 
     * @return the base directory of baidu music's music
     */
    public static String getMusicBasePath() {
        // The result depends on external storage, e.g. "<external root>/baidu/music".
        return Environment.getExternalStorageDirectory().getAbsolutePath() + DIR_MUSIC;
    }
    
    /**
     * get the default lyric directory
     * 
     * @return the default lyric directory
     */
    public static String getDefaultLyricPath() {
        return getMusicBasePath() + DIR_LYRIC;
    }
    
    /**
     * get the default download directory
     * 
     * @return the default path of download folder
     */
    public static String getDefaultDownloadPath() {
        return getMusicBasePath() + DIR_DOWNLOAD;
    }
}
