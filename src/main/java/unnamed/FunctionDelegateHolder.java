/*
 * Exposes the Kotlin Function that an object delegates to.
 */
package unnamed;

import kotlin.Function;
import kotlin.SinceKotlin;

@SinceKotlin(version = "1.4")
public interface FunctionDelegateHolder {

	public abstract Function<?> getFunctionDelegate();
}
