package params;

import java.util.Map;

import b3.BaseParams;

/**
 * Parameters of a jump to the store's search result page.
 */
public class SearchParams extends BaseParams {
    public SearchParams(Map<String, Object> map) {
        super(map);
    }
}
