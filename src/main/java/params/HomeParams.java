package params;

import java.util.Map;

import b3.BaseParams;

/**
 * Parameters of a jump to the store's home page.
 */
public class HomeParams extends BaseParams {
    public HomeParams(Map<String, Object> map) {
        super(map);
    }
}
