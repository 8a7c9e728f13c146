/** Stand-in for the commerce ad SDK's BaseModuleDataItemBean: a module's server control data, passed back to the statistic calls. */
package com.jiubang.commerce.ad.http.bean;

public class BaseModuleDataItemBean {
}
