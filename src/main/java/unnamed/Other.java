/*
 * Declares an empty subclass of ItemInterface that adds no members of its own.
 */
package unnamed;

public class Other extends ItemInterface{}
