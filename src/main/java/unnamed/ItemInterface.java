package unnamed;

/**
 * Base data shared by items: name, description text and price.
 */
public class ItemInterface
{
	String name;
	String dis;
	short price;
}
