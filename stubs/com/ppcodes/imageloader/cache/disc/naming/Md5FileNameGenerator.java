// Stub: the com.ppcodes cache file namer, the served loader's MD5 one under this name.
package com.ppcodes.imageloader.cache.disc.naming;

public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
