/*
 * Tests Converter.map and mapList: properties with matching names are copied into a new instance
 * of the target class, lists are mapped element by element in order, and a null source gives null.
 * User and UserView are public so ConvertSupplierTest reuses them.
 */
package org.eu.vooo.commons.lang.util.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ConverterTest {

    public static class User {
        private String name;
        private Integer age;

        public User() {
        }

        public User(String name, Integer age) {
            this.name = name;
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }
    }

    /**
     * UserView inherits name and age from User and adds note, which has no source property, so it
     * stays null after mapping.
     */
    public static class UserView extends User {
        private String note;

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }

    @Test
    void mapCopiesSameNamedPropertiesIntoNewObject() {
        UserView view = Converter.map(new User("alice", 30), UserView.class);
        assertEquals("alice", view.getName());
        assertEquals(30, view.getAge());
        assertNull(view.getNote());
    }

    @Test
    void mapListMapsEachElement() {
        List<UserView> views = Converter.mapList(Arrays.asList(new User("a", 1), new User("b", 2)), UserView.class);
        assertEquals(2, views.size());
        assertEquals("b", views.get(1).getName());
        assertEquals(2, views.get(1).getAge());
    }

    /**
     * Both map and mapList return null rather than throwing for a null source.
     */
    @Test
    void nullInGivesNullOut() {
        assertNull(Converter.map(null, UserView.class));
        assertNull(Converter.mapList(null, UserView.class));
    }
}
