/*
 * Checks CityQuery's lookups on the application's city data: by id, including an id that has no
 * city, and by pinyin or Chinese name.
 */
package com.velvivio.lbpet.base.city.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velvivio.lbpet.base.dto.AllCityListDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityQueryTest {

    @Test
    public void findsCitiesByIdAndSearchesByNameOrPinyin() {
        CityQuery query = new CityQuery(RuntimeEnvironment.getApplication());

        assertEquals("长沙市", query.findCityById(430100).getName());
        assertEquals(430000, query.findCityById(430100).getPid());
        // An unknown id gives null rather than throwing.
        assertNull(query.findCityById(999900));

        // "chang" matches exactly two cities, returned as 长春市 and then 长沙市; the test depends on
        // that order.
        List<AllCityListDto> byPinyin = query.searchCity("chang");
        assertEquals(2, byPinyin.size());
        assertEquals("长春市", byPinyin.get(0).getName());
        assertEquals("长沙市", byPinyin.get(1).getName());
        assertEquals(370800, query.searchCity("济宁").get(0).getId());
    }
}
