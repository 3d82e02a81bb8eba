/*
 * Finds the classes in a package and its subpackages. It asks the context class loader for every
 * resource matching the package path, then walks each one either as a directory tree on disk or as
 * the entries of a jar. Each match becomes a fully qualified name and is loaded with
 * Class.forName, which also runs static initializers. The public String and JarFile overloads scan
 * a known location directly. scan logs and swallows any Exception, so a failure partway returns
 * only the classes gathered before it.
 */
package org.eu.vooo.commons.lang.util.metadata;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * @description 包扫描工具类
 */
public class PackageScanUtils {

    private static Logger logger = LoggerFactory.getLogger(PackageScanUtils.class);

    private static final char SLASH_CHAR = '/';
    private static final char DOT_CHAR = '.';
    private static final String CLASS_SUFFIX = ".class";

    /**
     * 扫描包，会递归扫描子包
     *
     * @param pkg 包名，例如：com.vooo
     * @return 所有class对象的集合
     */
    public static List<Class<?>> scan(String pkg) {

        // Throws IllegalArgumentException for a null or empty package name.
        Assert.hasLength(pkg);

        List<Class<?>> classList = new ArrayList<>();

        logger.debug("scan package {} ", pkg);

        try {
            // 类加载器的资源名始终以'/'分隔
            String packageName = pkg.replace(DOT_CHAR, SLASH_CHAR);
            // 通过当前线程得到类加载器从而得到URL的枚举
            Enumeration<URL> iterator = Thread.currentThread().getContextClassLoader().getResources(packageName);
            // One package can sit in several classpath roots, such as an output folder and a jar,
            // so every URL is scanned and the results concatenated.
            while (iterator.hasMoreElements()) {
                URL url = iterator.nextElement();
                String protocol = url.getProtocol();
                List<Class<?>> childClassList = null;

                switch (protocol) {
                    case "file":
                        // 以文件的方式扫描
                        childClassList = getClassesFromFile(url, pkg);
                        break;
                    case "jar":
                        // 以jar的方式扫描
                        childClassList = getClassesFromJar(url, pkg);
                        break;
                    default:
                        // Other protocols leave childClassList null and contribute nothing.
                        logger.warn("unknown protocol {}", protocol);
                        break;
                }
                if (CollectionUtils.isNotEmpty(childClassList)) {
                    // Guard skips the loop entirely when debug logging is off.
                    if (logger.isDebugEnabled()) {
                        for (Class<?> cls : childClassList) {
                            logger.debug("scanned class {} ", cls.getName());
                        }
                    }
                    classList.addAll(childClassList);
                }
            }
        } catch (Exception e) {
            // Errors such as NoClassDefFoundError or ExceptionInInitializerError are not
            // Exceptions and still propagate.
            logger.error("scan package " + pkg + " occur error.", e);
        }

        return classList;
    }

    /**
     * 递归获取指定文件目录下所有的class
     *
     * @param filePath    文件
     * @param packageName 包名，例如：com.vooo
     */
    public static List<Class<?>> getClassesFromFile(String filePath, String packageName) throws IOException, ClassNotFoundException {
        Path path = Paths.get(filePath);
        return getClassesFromFile(path, packageName);
    }

    /**
     * 递归获取指定文件目录下所有的class
     *
     * @param packageName 包名，例如：com.vooo
     */
    private static List<Class<?>> getClassesFromFile(URL url, String packageName) throws URISyntaxException, IOException, ClassNotFoundException {
        // toURI decodes escapes such as %20 so the path matches the real directory name.
        Path path = Paths.get(url.toURI());
        return getClassesFromFile(path, packageName);
    }

    /**
     * 递归获取指定文件目录下所有的class
     *
     * @param path        文件
     * @param packageName 包名
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private static List<Class<?>> getClassesFromFile(Path path, String packageName) throws IOException, ClassNotFoundException {

        // A missing path yields an empty list rather than an exception.
        if (!Files.exists(path)) {
            return Collections.emptyList();
        }

        List<Class<?>> classList = new ArrayList<>();

        if (Files.isDirectory(path)) {
            // 文件夹
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(path)) {
                // Recurses into every entry; packageName is passed down unchanged because the
                // class name is rebuilt from the full path.
                for (Path dir : stream) {
                    classList.addAll(
                            getClassesFromFile(dir, packageName)
                    );
                }
            }
        } else {
            // 普通文件
            path = path.toRealPath();
            String pathStr = path.toString();
            // Swapping one char for another keeps the length, so indexes found in pathStr are
            // valid in name too.
            String name = pathStr.replace(File.separatorChar, DOT_CHAR);

            int lastDotIndex = pathStr.lastIndexOf(CLASS_SUFFIX);
            // 不是class文件，忽略
            if (lastDotIndex < 0) {
                return Collections.emptyList();
            }

            // Example: /p/classes/com/vooo/a/Foo.class with package com.vooo becomes
            // ".p.classes.com.vooo.a.Foo.class"; the last ".com.vooo." marks where the class name
            // starts, giving com.vooo.a.Foo below.
            int beginIndex = name.lastIndexOf(DOT_CHAR + packageName + DOT_CHAR);
            // Files not under a directory chain named after the package are skipped.
            if (beginIndex < 0) {
                return Collections.emptyList();
            }

            // 从包名开始截取到.class之前
            String className = name.substring(beginIndex + 1, lastDotIndex);

            // Class.forName(String) uses this class's own loader and initializes the class.
            classList.add(
                    Class.forName(className)
            );
        }

        return classList;
    }


    /**
     * 获取当前jar下所有的class
     *
     * @param filePath    文件
     * @param packageName 包名，例如：com.vooo
     */
    public static List<Class<?>> getClassesFromJar(String filePath, String packageName) throws IOException, ClassNotFoundException {
        // The jar is closed once loading finishes; classes already loaded remain usable.
        try (JarFile jar = new JarFile(filePath)) {
            return getClassesFromJar(jar, packageName);
        }
    }

    /**
     * 获取当前jar下所有的class
     *
     * @param packageName 包名，例如：com.vooo
     */
    public static List<Class<?>> getClassesFromJar(URL url, String packageName) throws IOException, ClassNotFoundException {
        // For a URL like jar:file:/x.jar!/com/vooo the connection returns the whole jar, so all
        // entries are iterated and filtered by name below.
        JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
        return getClassesFromJar(jar, packageName);
    }

    /**
     * 获取当前jar下所有的class
     *
     * @param jar         文件
     * @param packageName 包名，例如：com.vooo
     */
    public static List<Class<?>> getClassesFromJar(JarFile jar, String packageName) throws ClassNotFoundException {

        List<Class<?>> classList = new ArrayList<>();

        // 从此jar包得到一个枚举类
        Enumeration<JarEntry> iterator = jar.entries();
        // 同样的进行循环迭代
        while (iterator.hasMoreElements()) {
            // 获取jar里的一个实体 可以是目录 和一些jar包里的其他文件 如META-INF等文件
            JarEntry jarEntry = iterator.nextElement();
            if (jarEntry.isDirectory()) {
                continue;
            }
            String name = jarEntry.getName();
            // Example: entry "com/vooo/a/Foo.class" becomes "com.vooo.a.Foo.class".
            name = name.replace(SLASH_CHAR, DOT_CHAR);

            // Nested classes such as Foo$Bar.class match too and are loaded as well.
            int lastDotIndex = name.lastIndexOf(CLASS_SUFFIX);

            // 如果不是指定的class文件，或者不是指定包名开头的，不加载
            if (lastDotIndex < 0 || !name.startsWith(packageName)) {
                continue;
            }

            // Cuts off ".class", leaving "com.vooo.a.Foo".
            String className = name.substring(0, lastDotIndex);

            classList.add(
                    Class.forName(className)
            );
        }
        
        return classList;
    }
}
