package com.belravio.sdk.plugin;

/**
 * 插件原型标记：接入层按类名加载的插件入口类均实现此接口
 */
public interface IPrototype {

}
