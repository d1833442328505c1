package com.mm.UIControl;

//自定义R文件
public final class R {

}
