/*
 * Contract for a loggable action: the code that identifies it and the full URL that reports it.
 */
package com.baidu.music.log.action;

public interface ILogAction {

    public String getUrl();
    
    public String getActionCode();
}
