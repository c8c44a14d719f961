package com.selverix.itface;

public interface IInputMethodListener
{
    /**
     * 0、手写； 1、拼音; 2、拼音首字母
     */
    int INPUT_METHOD_WRITE = 0;
    /**
     * Input mode constants; 0 is handwriting, as documented above.
     */
    int INPUT_METHOD_PINYIN = 1;
    int INPUT_METHOD_PY_FIRST = 2;
    
    /**
     * 搜索关键字输入改变(删除、清除全部操作)
     */
    public void inputChange();
    
    /**
     * 搜索关键字输入添加(添加、插入操作)
     * @param str 输入的字符串
     * @param isPos 是否插入
     */
    public void inputAdd(String str, boolean isPos);
    
    /**
     * 搜索关键字减少(退格操作)
     */
    public void inputDel();
    
    /**
     * 跳转回车键
     */
    public void inputOk();
}
