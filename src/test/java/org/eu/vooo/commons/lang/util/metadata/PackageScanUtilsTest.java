/*
 * Tests for PackageScanUtils. scan is run on a package tree and must find classes from this
 * project and from a dependency. getClassesFromJar is run on a jar built in a temp directory and
 * must return only the classes of the named package.
 */
package org.eu.vooo.commons.lang.util.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.commons.collections4.bidimap.DualHashBidiMap;
import org.eu.vooo.commons.lang.result.Result;
import org.eu.vooo.commons.lang.util.number.XNumberUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PackageScanUtilsTest {

    @Test
    void scanListsClassesOfPackageAndSubPackages() {
        List<Class<?>> classes = PackageScanUtils.scan("org.eu.vooo.commons.lang");
        assertTrue(classes.contains(Result.class));
        // Nested classes such as Result.ResultBuilder must be found as well.
        assertTrue(classes.contains(Result.ResultBuilder.class));
        assertTrue(classes.contains(XNumberUtils.class));
        // The bidimap package comes from a dependency jar on the classpath, so scan must also look
        // inside jars.
        assertTrue(PackageScanUtils.scan("org.apache.commons.collections4.bidimap").contains(DualHashBidiMap.class));
    }

    @Test
    void getClassesFromJarListsOnlyClassesOfThePackage(@TempDir Path dir) throws Exception {
        // This is the location XNumberUtils was loaded from. resolve below treats it as a
        // directory holding the compiled .class files.
        Path classes = Paths.get(XNumberUtils.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = dir.resolve("lib.jar");
        // The jar gets one class inside the target package, one outside it, and a non-class file
        // inside it.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (String name : new String[] {"org/eu/vooo/commons/lang/util/number/XNumberUtils.class",
                    "org/eu/vooo/commons/lang/result/Result.class"}) {
                out.putNextEntry(new JarEntry(name));
                Files.copy(classes.resolve(name), out);
            }
            out.putNextEntry(new JarEntry("org/eu/vooo/commons/lang/util/number/readme.txt"));
            write(out, "not a class");
        }
        // Only XNumberUtils is expected, because Result lies in another package and readme.txt is
        // not a class.
        assertEquals(Collections.singletonList(XNumberUtils.class),
                PackageScanUtils.getClassesFromJar(jar.toString(), "org.eu.vooo.commons.lang.util.number"));
    }

    private static void write(OutputStream out, String text) throws Exception {
        out.write(text.getBytes("UTF-8"));
    }
}
