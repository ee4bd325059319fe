// Script of the backend stand-in (api insta_script), injected into the Instagram page of the
// web mode: on a post page it adds a "Repost" button that hands the post's link to the app
// through its InstaJS bridge.
(function () {
    if (!/\/(p|tv|reel)\/[A-Za-z0-9_-]+/.test(location.pathname) || document.getElementById('repost-button')) {
        return;
    }
    var button = document.createElement('button');
    button.id = 'repost-button';
    button.textContent = 'Repost';
    button.style.cssText = 'position:fixed;right:16px;bottom:16px;z-index:9999;padding:10px 16px;';
    button.onclick = function () {
        InstaJS.downloadPost(location.href);
    };
    document.body.appendChild(button);
})();
