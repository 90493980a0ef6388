/*
 * Builds one Example through the Coin injector and prints the four fields it fills from
 * example/app.properties: two mandatory values, one optional long and a map of the keys that match
 * a pattern.
 */
import java.util.Map;

import org.talsato.coin.Coin;
import org.talsato.coin.annotations.InjectConfiguration;
import org.talsato.coin.annotations.InjectConfigurations;

/**
 * Run from the project root after the build: java -cp target/classes example/Example.java
 */
public class Example {

	@InjectConfiguration(file = "example/app.properties", key = "port")
	private int port;

	@InjectConfiguration(file = "example/app.properties", key = "name")
	private String name;

	/**
	 * When the timeout key is absent, the field gets the default text 30 converted to a long
	 * instead of causing an error.
	 */
	@InjectConfiguration(file = "example/app.properties", key = "timeout", optional = true, defaultValue = "30")
	private long timeout;

	@InjectConfigurations(file = "example/app.properties", pattern = "db\\..*")
	private Map<String, String> db;

	public static void main(String[] args) {
		Example example = Coin.createInjector().getInstance(Example.class);
		System.out.println("port=" + example.port);
		System.out.println("name=" + example.name);
		System.out.println("timeout=" + example.timeout);
		System.out.println("db=" + example.db);
	}
}
