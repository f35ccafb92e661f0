/*
 * Keeps embedded files in a list whose index serves as each file's id; add returns that index and
 * getIds lists 0 up to the count minus one.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * The workspace's embedded files (images of image drawings), numbered from 0.
 */
public class Resources {
    private final List<Resource> resources = new ArrayList<>();

    public int add(Resource resource) {
        resources.add(resource);
        // The id is the slot just appended: the first resource gets 0, the second 1.
        return resources.size() - 1;
    }

    public List<Integer> getIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < resources.size(); i++) {
            ids.add(i);
        }
        return ids;
    }

    public Resource getResource(int id) {
        return resources.get(id);
    }
}
