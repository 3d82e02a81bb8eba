/*
 * Converts objects between bean types through one Orika mapper shared by the whole process. A
 * static block builds the factory once, with automatic mapping of matching properties and with
 * null source properties left unmapped. getMapper turns the factory into a facade on first use and
 * caches it, and map and mapList delegate to that facade. getMapperFactory hands out the same
 * factory so callers can register extra class maps on it.
 */
package org.eu.vooo.commons.lang.util.bean;

import java.util.List;

import ma.glasnost.orika.MapperFacade;
import ma.glasnost.orika.MapperFactory;
import ma.glasnost.orika.constructor.SimpleConstructorResolverStrategy;
import ma.glasnost.orika.impl.DefaultMapperFactory;
import ma.glasnost.orika.impl.generator.JavassistCompilerStrategy;
import ma.glasnost.orika.metadata.ClassMapBuilder;
import ma.glasnost.orika.property.IntrospectorPropertyResolver;

public class Converter {

    private static MapperFacade mapper = null;

    private static MapperFactory mapperFactory = null;

    static {
        mapperFactory = new DefaultMapperFactory.Builder()
            .constructorResolverStrategy(new SimpleConstructorResolverStrategy())
            .compilerStrategy(new JavassistCompilerStrategy())
            .propertyResolverStrategy(new IntrospectorPropertyResolver())
            .classMapBuilderFactory(new ClassMapBuilder.Factory())
            .useAutoMapping(true)
            .mapNulls(false)
            .build();
    }

    public static MapperFacade getMapper() {
        // The facade is created from the factory only on the first call; later calls return the
        // same instance.
        if (mapper == null) {
            mapper = mapperFactory.getMapperFacade();
        }
        return mapper;
    }

    public static MapperFactory getMapperFactory() {
        return mapperFactory;
    }

    /**
     * 类型转换
     * @param source
     * @param destinationClass
     * @param <S>
     * @param <D>
     * @return
     */
    public static <S, D> D map(S source, Class<D> destinationClass) {
        // A null source gives null at once, without building the facade.
        if (source == null) {
            return null;
        }
        return getMapper().map(source, destinationClass);
    }

    /**
     * 类型转换
     * @param sourceList
     * @param destinationClass
     * @param <S>
     * @param <D>
     * @return
      */
    public static <S, D> List<D> mapList(Iterable<S> sourceList, Class<D> destinationClass) {
        // A null iterable also gives null rather than an empty list.
        if (sourceList == null) {
            return null;
        }
        return getMapper().mapAsList(sourceList, destinationClass);
    }


}
