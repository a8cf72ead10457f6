// Stand-in for the server API's RegisteredServiceProvider: holds the provider of a service.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {

	private T provider;

	public RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
