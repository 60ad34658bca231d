package core.app.common.data;

import java.util.ArrayList;

/**
 * A tree of group names, one level per part of a group's path, as the catalog picker shows it.
 */
public class Catalog {

    public static class Node {
        public final String name;
        public final ArrayList<Node> children = new ArrayList<>();

        Node(String name) {
            this.name = name;
        }

        public Node findChild(String name) {
            for (Node child : children) {
                if (child.name.equals(name))
                    return child;
            }
            return null;
        }
    }

    private final Node root = new Node("");
    private int levelCount;

    /** Adds the nodes of path that are not in the tree yet. */
    public void add(String[] path) {
        Node node = root;
        for (String name : path) {
            Node child = node.findChild(name);
            if (child == null) {
                child = new Node(name);
                node.children.add(child);
            }
            node = child;
        }
        levelCount = Math.max(levelCount, path.length);
    }

    public Node getRoot() {
        return root;
    }

    public int getLevelCount() {
        return levelCount;
    }
}
