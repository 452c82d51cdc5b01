/*
 * Plugin that ties a keychain store on external storage to the plugin lifecycle. load initialises
 * BBKeyChainUtil with a folder under the SD card root and a fixed file name, resumeLogic resumes
 * it and unload destroys it. The public keychain methods forward straight to BBKeyChainUtil, so
 * they rely on load having run. setKeyChain and deleteKeyChain catch and print exceptions, while
 * the getters and stream methods let them reach the caller.
 */
package com.jalnoren.bbmodule.plugin.box;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jalnoren.bbmodule.plugin.base.Plugin;
import com.jalnoren.bbmodule.plugin.box.util.BBKeyChainUtil;
import com.jalnoren.bbmodule.utils.SDCardUtil;

/**
 * keychainManager 加载器
 *
 */
public class PluginBox extends Plugin {
    /**
     * Folder appended to the SD card root. It is public, static and not final, so other code can
     * read it or reassign it before load builds the path.
     */
    public static String JALNOREN_PATH = "com.ralbetec.jalnoren/";

    /**
     * File name passed to BBKeyChainUtil.init together with the folder.
     */
    private String KEYCHAIN_FILE_NAME = "b.b";

    public PluginBox( ) {
        super();
    }

    public PluginBox( FragmentActivity context ) {
        super(context);
    }


    @Override
    public void load( ) {
        // The SD root and the folder are joined with no separator added here.
        final String keychainPath = SDCardUtil.getSDPATH() + JALNOREN_PATH;
        try {
            // A failed init is only printed, so load never throws.
            BBKeyChainUtil.init(keychainPath,KEYCHAIN_FILE_NAME);
        }catch ( Exception e ){
            System.out.println("-----------------------------------------");
            System.out.println("keychain 初始化问题");
            System.out.println("-----------------------------------------");
            e.printStackTrace();
        }

    }

    @Override
    public void unload( ) {
        try {
            BBKeyChainUtil.destory();
        }catch ( Exception e ){
            System.out.println("-----------------------------------------");
            System.out.println("keychain destory() 问题！");
            System.out.println("-----------------------------------------");
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {

    }

    @Override
    public void resumeLogic( ) {
        try {
            BBKeyChainUtil.resume();
        } catch (Exception e ){
            e.printStackTrace();
        }
            // The parent resume runs after the keychain resume, even when that resume threw.
            super.resumeLogic();
    }

    @Override
    public void pauseLogic( ) {

        super.pauseLogic();
    }

    /**
     * 保存到本地
     *
     * @param key
     * @param value
     */
    public void setKeyChain( final String key , final String value ){
        try {
            BBKeyChainUtil.setKeyChain(key,value);
        }catch ( Exception e ){
            System.out.println("-----------------------------------------");
            System.out.println("keychain pause() 问题！");
            System.out.println("-----------------------------------------");
            e.printStackTrace();
        }
    }
    /**
     * 通过key获取值
     */
    public String getKeyChain( final String key ){
        // Not wrapped in try, unlike setKeyChain, so any exception from BBKeyChainUtil reaches the
        // caller.
        return BBKeyChainUtil.getKeyChain(key);
    }

    /**
     * 删除某一个key
     */
    public boolean deleteKeyChain( final String key ){
        // Stays false when the delete throws, so a caller sees the same result for an error and a
        // failed delete.
        boolean b = false;
        try {
            b =	BBKeyChainUtil.deleteKeyChain(key);
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 判断是否存在
     */
    public boolean containsKeyChain(final String key ){
        return	BBKeyChainUtil.containsKeyChain(key);
    }

    /**
     * 加载本地keychain
     */
    public boolean loadKeychainStream(String key , String path ){
        return BBKeyChainUtil.loadKeychainStream(key,path);
    }

    /**
     * 保存本地的keychain
     */
    public boolean saveKeychainStream(String key,String path) {
        return BBKeyChainUtil.saveKeychainStream(key,path);
    }

}
