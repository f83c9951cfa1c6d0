package params;

import java.util.Map;

import b3.BaseParams;

/**
 * Splits a jump link's parameters into its path and the whole parameter map.
 */
public class MapValidator extends BaseParams {
    public MapValidator(Map<String, Object> map) {
        super(map);
    }

    public Map<String, Object> getParams() {
        return map;
    }
}
