/*
 * Persists a list of ConfigItem records as one text file named config_file under the app's
 * external files directory, and reads them back. Writing replaces the whole file with each item's
 * itemString in UTF-8 and adds no separator. Reading splits the whole text on "\n" and parses each
 * piece with ConfigItem.getItem, so each itemString must end with a newline for the records to
 * round-trip. getConfigItem is a lookup by SSID on top of the full read.
 */
package com.jalvero.target.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.jalvero.target.target.data.ConfigItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtils {

    private static final String CONFIG_FILE = "config_file";

    /**
     * 在外部存储上面的获取配置文件路径
     */
    private static File getConfigFile(Context context){
        File dir = context.getExternalFilesDir(null);
        if(!dir.exists()){
            dir.mkdir();
        }
        String filePath = dir.getPath();
        return new File(filePath, CONFIG_FILE);
    }

    /**
     * 保存配置到配置文件
     */
    public static void writeConfigFile(Context context, final ArrayList<ConfigItem> items){
        File config  = getConfigFile(context);
        FileOutputStream outputStream = null;
        try{
            // Opening without append truncates any earlier file, so the list passed in replaces
            // every stored item.
            outputStream = new FileOutputStream(config);
            for(int i = 0; i < items.size(); ++i){
                //明确编码格式
                outputStream.write(items.get(i).itemString().getBytes("UTF-8"));
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(outputStream != null){
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when the write failed, and asks the media scanner to index whatever file is
        // there.
        MediaScannerConnection.scanFile(context, new String[] {config.getAbsolutePath()},
                null, null);
    }

    /**
     * 从配置文件读取配置，是一组ConfigItem的数组
     */
    public static ConfigItem[] getConfigItems(Context context){
        ConfigItem[] items;
        File config = getConfigFile(context);
        FileInputStream inputStream = null;
        if(!config.exists()){
            // A missing file is reported the same way as a read failure: null.
            return null;
        }
        try {
            inputStream = new FileInputStream(config);
            String configStr = readStringFromInputStream(inputStream);
            // split drops trailing empty pieces, so "a\nb\n" gives two items, while an empty file
            // gives one empty string passed to getItem.
            String[] configStrItem = configStr.split("\n");
            //分别解析每一行
            items = new ConfigItem[configStrItem.length];
            for(int i = 0; i < configStrItem.length; ++i){
                items[i] = ConfigItem.getItem(configStrItem[i]);
            }
            inputStream.close();
            return items;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static ConfigItem getConfigItem(Context context, String ssid){
       if(ssid == null){
           return null;
       }else {
           ConfigItem[] items = getConfigItems(context);
           if(items != null){
               for(ConfigItem item: items){
                   // An exact, case-sensitive match; the first item with that SSID wins.
                   if(item.getSsid().equals(ssid)){
                       return item;
                   }
               }
           }
       }
        return null;
    }

    private static String readStringFromInputStream(FileInputStream inputStream){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            while((length=inputStream.read(buffer)) != -1){
            outputStream.write(buffer, 0, length);
          }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decoded with the platform default charset, which is UTF-8 on Android and matches the
        // encoding used when writing.
        return outputStream.toString();
    }

}
