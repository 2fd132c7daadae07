package com.syvirix.dt.china.moms.vo;

/**
 * Declares an empty class with no fields or methods.
 */
public class JSONData {

}
