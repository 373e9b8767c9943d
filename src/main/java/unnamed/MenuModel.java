package unnamed;

// A menu that a MenuCallback is told about; it declares no members.
public final class MenuModel {
}
