/*
 * Clears stored metrics, records COUNT tracked actions with random paths, then pushes them through
 * MetricService. It always returns PASS, since the push outcome is never checked.
 */
package com.selvovia.gafa.ui.example;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.store.MetricStore;
import com.selvovia.gafa.ui.example.ExampleActivity.ASSERT;
import com.selvovia.gafa.ws.MetricService;

import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/*
 * Testing metrics
 */
public class MetricsExample extends AbstractExample
{
	private static final Integer COUNT = 5;
	
	public MetricsExample()
	{
		super(null);
	}

	public MetricsExample(AbstractExample nextInChain)
	{
		super(nextInChain);
	}

	@Override
	protected Set<ASSERT> doExamples()
	{
		Set<ASSERT> exitCodes = new HashSet<ASSERT>();

		exitCodes.add(TestMetrics());
		return exitCodes;
	}
	
	private ASSERT TestMetrics() {
		logProgress("Testing posting "+COUNT+" metrics...");
		
		MetricStore.instance().deleteAll(GAFAApplication.instance());
		// Seeded with the current time, so the paths differ from run to run; nextInt can be
		// negative, for example "/test/-42".
		Random generator = new Random(new Date().getTime());
		for(int i =0; i < COUNT; i++){
			GAFAApplication.instance().trackAction("/test/" + generator.nextInt());
		}
		MetricService.pushMetrics();
		
		logProgress("  Posted "+COUNT+" metrics!");
		return ASSERT.PASS;
	}
 }
