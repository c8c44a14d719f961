/* Stand-in for com.baidu.java.HashMap of the Baidu SDK jar (not served): the JDK's HashMap. */
package com.baidu.java;

public class HashMap<K, V> extends java.util.HashMap<K, V> {
}
