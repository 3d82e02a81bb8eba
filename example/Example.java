/*
 * Runs four library calls and prints each outcome: mapping a User to a UserView through
 * ConvertSupplier, splitting seven numbers into batches of three, exporting a one-row CSV, and
 * reporting a failed XAssertUtil check through ConvertConsumer.
 */
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eu.vooo.commons.lang.result.ConvertConsumer;
import org.eu.vooo.commons.lang.result.ConvertSupplier;
import org.eu.vooo.commons.lang.result.ResultDTO;
import org.eu.vooo.commons.lang.util.collections.ListSpliter;
import org.eu.vooo.commons.lang.util.csv.ExportCsvHelper;
import org.eu.vooo.commons.lang.util.exception.XAssertUtil;

/**
 * A caller of the library: maps a bean, batches a list, exports a CSV and reports a failed check.
 */
public class Example {

	public static class User {
		private String name;
		private int age;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}
	}

	public static class UserView {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public static void main(String[] args) {
		User user = new User();
		user.setName("alice");
		user.setAge(30);
		// get(UserView.class) copies the same-named name into a new UserView, so getData can be
		// cast to it; age has no target property and is left behind.
		ResultDTO mapped = ((ConvertSupplier) () -> user).get(UserView.class);
		System.out.println("get(UserView.class): " + mapped.getCode() + " " + mapped.getMessage() + " name="
				+ ((UserView) mapped.getData()).getName());

		// Seven items at size 3 give the batches [1, 2, 3], [4, 5, 6] and [7].
		List<Integer> numbers = new ArrayList<>();
		for (int i = 1; i <= 7; i++) {
			numbers.add(i);
		}
		((ListSpliter<Integer>) batch -> System.out.println("batch: " + batch)).accept(numbers, 3);

		byte[] csv = ExportCsvHelper.export("name,age", "alice,30", "UTF-8");
		// The first three bytes are the UTF-8 byte order mark, so decoding starts at offset 3;
		// CRLF is printed escaped so it stays visible.
		System.out.printf("csv: %d bytes, BOM %02X %02X %02X, text %s%n", csv.length, csv[0], csv[1], csv[2],
				new String(csv, 3, csv.length - 3, StandardCharsets.UTF_8).replace("\r\n", "\\r\\n"));

		// hasLength fails on the empty string, and accept reports the ServiceException as code 400
		// with its message.
		ResultDTO failed = ((ConvertConsumer) () -> XAssertUtil.hasLength("", "name is required")).accept();
		System.out.println("accept(): " + failed.getCode() + " " + failed.getMessage());
	}
}
